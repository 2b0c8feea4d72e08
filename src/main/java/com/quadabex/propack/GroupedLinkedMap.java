package com.quadabex.propack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Map-like data structure with {@link K} keys and {@link V} values where {@link #get(K)},
 * {@link #put(K, V)} and {@link #removeLast()} are all constant time operations.
 *
 * <p>In addition to a typical Map interface we expose {@link #removeLast()} to allow us to implement
 * an LRU with much lower constant overhead relative to a LinkedHashMap.
 *
 * <p>This data structure can be thought of as a Map of {@link K} to a list of {@link V}.
 *
 * @param <K> The key type.
 * @param <V> The value type.
 */
public class GroupedLinkedMap<K extends Callback, V> {
  /**
   * Sentinel of a circular doubly linked list: head.next is the most recently used entry and
   * head.prev the least recently used.
   */
  public final LinkedEntry<K, V> head = new LinkedEntry<K, V>();
  /**
   * Every linked entry except head is in this map under its key, so lookups are constant time.
   */
  public final Map<K, LinkedEntry<K, V>> entriesByKey = new HashMap<K, LinkedEntry<K, V>>();

  /**
   * A new key goes in just before head, at the least recently used end; an existing key only gains
   * a value.
   */
  public void put(K key, V value) {
    LinkedEntry<K, V> entry = entriesByKey.get(key);
    if (entry == null) {
      entry = new LinkedEntry<K, V>(key);
      // A fresh entry points at itself, so this unlink is a no-op.
      removeEntry(entry);
      entry.prev = head.prev;
      entry.next = head;
      insertEntry(entry);

      entriesByKey.put(key, entry);
    } else {
      // The stored entry keeps its original key; this duplicate key is released instead.
      key.onFinished();
    }

    if (entry.values == null) {
      entry.values = new ArrayList<V>();
    }
    entry.values.add(value);
  }

  /**
   * Moves the entry to the most recently used end and pops its newest value. An absent key still
   * creates an empty entry, so null returns leave the key in the map.
   */
  public V get(K key) {
    LinkedEntry<K, V> entry = entriesByKey.get(key);
    if (entry == null) {
      entry = new LinkedEntry<K, V>(key);
      entriesByKey.put(key, entry);
    } else {
      key.onFinished();
    }

    removeEntry(entry);
    entry.prev = head;
    entry.next = head.next;
    insertEntry(entry);

    return entry.removeLast();
  }

  public V removeLast() {
    // Walks from the least recently used end. Empty entries are unlinked and their stored key
    // released; returns null only when every entry is empty.
    for (LinkedEntry<K, V> last = head.prev; !last.equals(head); last = last.prev) {
      V removed = last.removeLast();
      if (removed != null) {
        return removed;
      } else {
        // We will clean up empty lists. If a key is being used intermittently there's no reason to
        // keep it in the map anymore.
        removeEntry(last);
        entriesByKey.remove(last.key);
        last.key.onFinished();
      }
    }

    return null;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder("GroupedLinkedMap( ");
    boolean hadAtLeastOneItem = false;
    for (LinkedEntry<K, V> entry = head.next; !entry.equals(head); entry = entry.next) {
      hadAtLeastOneItem = true;
      result.append('{').append(entry.key).append(':')
          .append(entry.values != null ? entry.values.size() : 0).append("}, ");
    }
    if (hadAtLeastOneItem) {
      // Drops the trailing ", " after the last item.
      result.delete(result.length() - 2, result.length());
    }

    return result.append(" )").toString();
  }

  public static <K, V> void insertEntry(LinkedEntry<K, V> entry) {
    entry.next.prev = entry;
    entry.prev.next = entry;
  }

  public static <K, V> void removeEntry(LinkedEntry<K, V> entry) {
    entry.prev.next = entry.next;
    entry.next.prev = entry.prev;
  }

  /** A doubly linked list node with a key and a list of values associated with that key. */
  private static class LinkedEntry<K, V> {
    public final K key;
    public List<V> values;
    public LinkedEntry<K, V> next;
    public LinkedEntry<K, V> prev;

    // Used to stub in the header.
    public LinkedEntry() {
      this(null);
    }

    public LinkedEntry(K key) {
      next = prev = this;
      this.key = key;
    }

    public V removeLast() {
      final int valueSize = values != null ? values.size() : 0;
      // Takes from the end of the list; null when values is null or empty.
      return valueSize > 0 ? values.remove(valueSize - 1) : null;
    }
  }
}

/*
 * Empty class whose only trait is being Serializable, so instances can pass through Java
 * serialization.
 */
package com.quadabex.music.player.model;

import java.io.Serializable;

public class SendFile implements Serializable {
}

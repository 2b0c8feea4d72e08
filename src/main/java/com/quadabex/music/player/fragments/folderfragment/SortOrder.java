/*
 * Final holder of six empty nested interfaces named as sort-order groups; none of them declares
 * any member.
 */
package com.quadabex.music.player.fragments.folderfragment;

public final class SortOrder {
	public interface ArtistSortOrder {
	}

	public interface AlbumSortOrder {
	}

	public interface SongSortOrder {
	}

	public interface AlbumSongSortOrder {
	}

	public interface ArtistAlbumSortOrder {
	}

	public interface ArtistSongSortOrder {
	}
}

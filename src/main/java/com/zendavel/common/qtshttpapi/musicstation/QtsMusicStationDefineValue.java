/*
 * Defines the text tokens used for sort fields and directions, plus enums that name the allowed
 * sort choices for songs, albums, artists, genres and playlists. QtsMusicStationUtil maps each
 * enum value to one of these strings.
 */
package com.zendavel.common.qtshttpapi.musicstation;

public class QtsMusicStationDefineValue 
{
	public static final String SORTING_DIRECTION_TAG_ASC = "asc";//Ascending
	public static final String SORTING_DIRECTION_TAG_DESC = "desc";//Descending

	/**
	 * Most field tokens are capitalised words, but DURATION maps to "audio_playtime" and FILE_TYPE
	 * to "Extension", so a token cannot be derived from its enum name.
	 */
	public static final String SORTING_TYPE_NAME_TAG_TITLE = "Title";
	public static final String SORTING_TYPE_NAME_TAG_ALBUM = "Album";
	public static final String SORTING_TYPE_NAME_TAG_ARTIST = "Artist";
	public static final String SORTING_TYPE_NAME_TAG_ALBUMARTIST = "Albumartist";	
	public static final String SORTING_TYPE_NAME_TAG_DURATION = "audio_playtime";	
	public static final String SORTING_TYPE_NAME_TAG_GENRE = "Genre";
	public static final String SORTING_TYPE_NAME_TAG_DISC = "Disc";
	public static final String SORTING_TYPE_NAME_TAG_TRACK = "Tracknumber";
	public static final String SORTING_TYPE_NAME_TAG_YEAR = "Year";
	public static final String SORTING_TYPE_NAME_TAG_FILE_TYPE = "Extension";		
	public static final String SORTING_TYPE_NAME_TAG_RATING = "Rating";
    
	public enum AlbumSortingType
	{
		TITLE,
		ALBUM_ARTIST,
	}
	
	public enum ArtistSortingType
	{
		TITLE,
	}
	
	public enum GenreSortingType
	{
		TITLE,
	}

	public enum PlaylistSortingType
	{
		TITLE,
	}
	
	public enum SortingDirection
	{
		ASC,//(ascending)
		DESC,//(descending)
	}
	
	public enum MusicSortingType 
	{
		/**
		 * DEFAULT has no matching constant and converts to the empty string.
		 */
		DEFAULT,
		TITLE,
		ALBUM,
		ARTIST,
		ALBUM_ARTIST,
		DURATION,
		GENRE,
		DISC,
		TRACK,
		YEAR,
		FILE_TYPE,	
		RATING,
	}
}

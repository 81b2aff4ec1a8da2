/*
 * Converts the sort enums from QtsMusicStationDefineValue into their string tokens, with one
 * static method per enum. Each method is a switch that starts from "" and overwrites it when a
 * case matches. An enum value with no case, such as MusicSortingType.DEFAULT, returns "". Passing
 * null throws NullPointerException, because a Java switch on an enum dereferences its argument.
 */
package com.zendavel.common.qtshttpapi.musicstation;

public class QtsMusicStationUtil 
{
    /**
     * Example: DURATION gives "audio_playtime", TRACK gives "Tracknumber" and DEFAULT gives "". A
     * constant added to MusicSortingType without a case here falls into default and also yields
     * "". The cases match enum names, not ordinals, so reordering the enum does not change the
     * results.
     */
    public static String transferMusicSortTypeIntToString(QtsMusicStationDefineValue.MusicSortingType sortType)
    {
    	String sortTypeString = "";
    	switch(sortType)
    	{
			case TITLE:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_TITLE;
				break;
			
			case ALBUM:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_ALBUM;
				break;
				
			case ARTIST:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_ARTIST;
				break;

			case ALBUM_ARTIST:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_ALBUMARTIST;
				break;
			
			case DURATION:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_DURATION;
				break;
				
			case GENRE:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_GENRE;
				break;
			
			case DISC:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_DISC;
				break;
				
			case TRACK:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_TRACK;
				break;
				
			case YEAR:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_YEAR;
				break;

			case FILE_TYPE:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_FILE_TYPE;
				break;
				
			case RATING:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_RATING;
				break;
				
			case DEFAULT:
			default:
				break;
				
    	}
    	
    	return sortTypeString;
    }
    
    /**
     * Only TITLE and ALBUM_ARTIST are handled, which covers every AlbumSortingType constant. A new
     * constant without a case would return "" with no error.
     */
    public static String transferAlbumSortTypeIntToString(QtsMusicStationDefineValue.AlbumSortingType sortType)
    {
    	String sortTypeString = "";
    	switch(sortType)
    	{
			case TITLE:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_TITLE;
				break;
			
			case ALBUM_ARTIST:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_ALBUMARTIST;
				break;

    	}
    	
    	return sortTypeString;    	
    }

    /**
     * The artist, genre and playlist converters each handle only TITLE, mapping it to "Title", so
     * all three return the same token for it.
     */
    public static String transferArtistSortTypeIntToString(QtsMusicStationDefineValue.ArtistSortingType sortType)
    {
    	String sortTypeString = "";
    	switch(sortType)
    	{
			case TITLE:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_TITLE;
				break;
    	}
    	
    	return sortTypeString;    
    }
    
    public static String transferGenreSortTypeIntToString(QtsMusicStationDefineValue.GenreSortingType sortType)
    {
    	String sortTypeString = "";
    	switch(sortType)
    	{
			case TITLE:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_TITLE;
				break;
    	}
    	
    	return sortTypeString;        	
    }
    
    public static String transferPlaylistSortTypeIntToString(QtsMusicStationDefineValue.PlaylistSortingType sortType)
    {
    	String sortTypeString = "";
    	switch(sortType)
    	{
			case TITLE:
				sortTypeString = QtsMusicStationDefineValue.SORTING_TYPE_NAME_TAG_TITLE;
				break;
    	}
    	
    	return sortTypeString;
    }
    
    /**
     * ASC gives "asc" and DESC gives "desc". The default branch is reached only by a
     * SortingDirection constant not listed here, which returns "".
     */
    public static String transferSortDirectionIntToString(QtsMusicStationDefineValue.SortingDirection sortDirection)
    {
    	String sortDirectionString = "";
    	switch(sortDirection)
    	{
			case ASC:
				sortDirectionString = QtsMusicStationDefineValue.SORTING_DIRECTION_TAG_ASC;
				break;

			case DESC:
				sortDirectionString = QtsMusicStationDefineValue.SORTING_DIRECTION_TAG_DESC;		
				break;
				
			default:
				break;
				
    	}
    	
    	return sortDirectionString;
    }
    
}

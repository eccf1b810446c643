package com.calviza.kusocamera_edit;

/**
 * State shared between the app's screens.
 */
public class Util {
	/** Screen size in pixels, set by MainActivity. */
	public static int Swidth, Sheight;
	/** Source of EditActivity's picture: 0 external storage's temp1.jpg, 1 the "imgurl" extra. */
	public static int way;
	/** 0 makes EditActivity.onResume build the pendant and particle lists again. */
	public static int ifinit;
	/** Priority given to the next overlay added to SignLayout. */
	public static int piority;
	/** Asset path of the chosen text background. */
	public static String text_bit_filename;
	/** Number of text overlays drawn so far. */
	public static int count;
	/** The online pendant feed last fetched. */
	public static String online_Pendants;
}

/*
 * Keeps app-wide static values that the activities and adapters read directly: the font asset name
 * and the Typeface built from it, the store page addresses, the share message and the list of
 * promoted apps. Nothing here loads anything by itself; txtface stays null until
 * Piano_Splash_Activity.onCreate builds it from FontStyle, and MoreAppViewAdapter later applies
 * that same instance to every grid row. The address and message fields are package-visible and are
 * read by the splash activity for its share, rate and more-apps actions. GetPhotoItemList builds
 * the promotion grid's data, in the order it is shown, on every call.
 */
package com.alnezo.pianoclassic;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so every reader sees the same values for the life of the process, and
 * changing a field here changes it for all screens at once.
 */
public class Helper_Data {

	// font change textview 
	public static String FontStyle = "FallingSky.otf";
	/**
	 * Shared font instance; it is null until the splash activity assigns it, so anything that
	 * reads it earlier gets null instead of the custom font.
	 */
	public static Typeface txtface;

	public static String name;
	
	// app information
	protected static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
	/**
	 * Used three ways in the splash activity: by the rate-us menu item, by the onnewclick button,
	 * and as the tail of the shared message.
	 */
	protected static String appUrl = "https://play.google.com/store/apps/details?id=com.examplestudio.pianoclassic";
	
	/**
	 * Sent as text + appUrl with nothing placed between them, so the shared message ends with this
	 * sentence's final period followed immediately by the link.
	 */
	protected static String shareText = "Hey! Check Out Piano Keyboard;Perfect Piano Keyboard Music is an intelligent Piano  Music simulator designed for Android phones and tablets.";

	// List of More Apps Item
	
	
public static List<MoreAppItemObject> GetPhotoItemList() 
{
	// A new list is built on each call, so a caller may change or reorder what it gets back
	// without affecting later calls or other screens.
	List<MoreAppItemObject> items = new ArrayList<MoreAppItemObject>();
	
	// Each entry is an icon resource, a display title and a store link; the grid shows entries in
	// this order, and a tap opens the link of the entry at the tapped position, so an entry's
	// icon, title and link must stay together.
	items.add(new MoreAppItemObject(R.mipmap.logo_youmackupphoto,"You Mackup - Face Beauti Photo Editor","https://play.google.com/store/apps/details?id=com.examplestudio.youmakeupselfiecameramakeoverstudio"));
	items.add(new MoreAppItemObject(R.mipmap.logo_photocollage,"Unique Photo Collage","https://play.google.com/store/apps/details?id=com.examplestudio.photocollage"));
	items.add(new MoreAppItemObject(R.mipmap.logo_internetspeedtest,"Internet Speed Meter","https://play.google.com/store/apps/details?id=com.examplestudio.a4gspeedtest"));
	items.add(new MoreAppItemObject(R.mipmap.logo_loanemicalci,"Loan EMI Calculator","https://play.google.com/store/apps/details?id=com.examplestudio.loanemicalculator"));
	items.add(new MoreAppItemObject(R.mipmap.logo_magicartphoto,"Magic Lab Photo Effect","https://play.google.com/store/apps/details?id=com.examplestudio.magiclabphotomaker"));
	items.add(new MoreAppItemObject(R.mipmap.logo_bokehphotobackground,"Bokeh Blur Photo Effect","https://play.google.com/store/apps/details?id=com.examplestudio.bokehblurbackground"));
	items.add(new MoreAppItemObject(R.mipmap.logo_livecricketscore,"Live Cricket Score","https://play.google.com/store/apps/details?id=com.examplestudio.livecricketscore"));
	items.add(new MoreAppItemObject(R.mipmap.logo_petroldieselrate,"Petrol Diesel Rate","https://play.google.com/store/apps/details?id=com.examplestudio.fualpriceindia"));
	items.add(new MoreAppItemObject(R.mipmap.logo_facebeautiphotoeditor,"Beauti Plus Editor","https://play.google.com/store/apps/details?id=com.examplestudio.beautipluseditor"));
	items.add(new MoreAppItemObject(R.mipmap.logo_postermaker,"Poster Banner Maker","https://play.google.com/store/apps/details?id=com.examplestudio.posterbannermaker"));
	items.add(new MoreAppItemObject(R.mipmap.logo_manmackup,"Man Mackup Photo Editor","https://play.google.com/store/apps/details?id=com.examplestudio.menmakeup"));
	items.add(new MoreAppItemObject(R.mipmap.logo_callrecoder,"Call Recorder","https://play.google.com/store/apps/details?id=com.examplestudio.callrecorder"));
	items.add(new MoreAppItemObject(R.mipmap.logo_harmoniumusic,"Harmonium Keyboard","https://play.google.com/store/apps/details?id=com.examplestudio.harmoniummisuc"));
	items.add(new MoreAppItemObject(R.mipmap.logo_blendmephotoeditor,"Ultimate Blend Me Photo Editor","https://play.google.com/store/apps/details?id=com.examplestudio.ultimatephotoblender"));
	items.add(new MoreAppItemObject(R.mipmap.logo_photoaquariamlivewall,"Photo Aquarium Live Wallpaper","https://play.google.com/store/apps/details?id=com.examplestudio.aquariumphotolivewallpaper"));
	items.add(new MoreAppItemObject(R.mipmap.logo_godlivewallpaper,"4D God Live Wallpaper","https://play.google.com/store/apps/details?id=com.examplestudio.godlivewallpaper"));
	items.add(new MoreAppItemObject(R.mipmap.logo_hindinameart,"Hindi Name Art","https://play.google.com/store/apps/details?id=com.examplestudio.hindinameart"));
	// This entry links to the same package as appUrl, so the app appears in its own promotion
	// grid.
	items.add(new MoreAppItemObject(R.mipmap.logo_perfectpiano,"Perfect Piano","https://play.google.com/store/apps/details?id=com.examplestudio.pianoclassic"));
	items.add(new MoreAppItemObject(R.mipmap.logo_faceprojectorphotoeditor,"Face Projector Photo Editor","https://play.google.com/store/apps/details?id=com.examplestudio.faceprojector"));
	items.add(new MoreAppItemObject(R.mipmap.logo_flashblinkling,"Automatic Flash On Call & SMS","https://play.google.com/store/apps/details?id=com.examplestudio.autoflashoncallsms"));
	items.add(new MoreAppItemObject(R.mipmap.logo_3dbirdslivewall,"3D Birds Live Wallpaper","https://play.google.com/store/apps/details?id=com.examplestudio.threedbirdslivewallpaper"));
	items.add(new MoreAppItemObject(R.mipmap.logo_3dcubegode,"3D Cube Krishna Live Wallpaper","https://play.google.com/store/apps/details?id=com.examplestudio.threedcubegodlivewall"));
	items.add(new MoreAppItemObject(R.mipmap.logo_3dcubeshivawall,"3D Cube Shiva Live Wallpaper","https://play.google.com/store/apps/details?id=com.examplestudio.shivacubelivewall"));
	items.add(new MoreAppItemObject(R.mipmap.logo_3dphotoframe,"3D Photo Frame","https://play.google.com/store/apps/details?id=com.examplestudio.threedphotoframe"));
	items.add(new MoreAppItemObject(R.mipmap.logo_aquariumlivewall,"Aquarium Live Wallpaper","https://play.google.com/store/apps/details?id=com.examplestudio.aquariumlivewallpaper"));
	items.add(new MoreAppItemObject(R.mipmap.logo_bikesphotosuit,"Bike Photo Suit","https://play.google.com/store/apps/details?id=com.examplestudio.girlsbikephotosuit"));
	items.add(new MoreAppItemObject(R.mipmap.logo_birthdaycake,"Birthday Cake Photo Frame","https://play.google.com/store/apps/details?id=com.examplestudio.namephotobdaycake"));
	items.add(new MoreAppItemObject(R.mipmap.logo_commandophoto,"Commando Photo Suit","https://play.google.com/store/apps/details?id=com.examplestudio.armycommandophoto"));
	items.add(new MoreAppItemObject(R.mipmap.logo_cubejesuslivewall,"Jesus 3D Cube Live Wallpaper","https://play.google.com/store/apps/details?id=com.examplestudio.jesuslivewallpaper"));
	items.add(new MoreAppItemObject(R.mipmap.logo_currencyphotoframe,"Money Photo Frame","https://play.google.com/store/apps/details?id=com.examplestudio.newmoneyphoto"));
	items.add(new MoreAppItemObject(R.mipmap.logo_gardenphoto,"Garden Photo Frame","https://play.google.com/store/apps/details?id=com.examplestudio.gardenphotoframe"));
	items.add(new MoreAppItemObject(R.mipmap.logo_jeansphoto,"Girls Jeans Photo Suit","https://play.google.com/store/apps/details?id=com.examplestudio.girlsjeansphoto"));
	items.add(new MoreAppItemObject(R.mipmap.logo_krishnalivewall,"Radha Krishna Live Wallpaper","https://play.google.com/store/apps/details?id=com.examplestudio.radhekrishnalivewall"));
	items.add(new MoreAppItemObject(R.mipmap.logo_multiwindow,"Multi Window Launcher","https://play.google.com/store/apps/details?id=com.examplestudio.multiwindowlauncher"));
	items.add(new MoreAppItemObject(R.mipmap.logo_threedphotocollage,"3D Photo Collage Maker","https://play.google.com/store/apps/details?id=com.examplestudio.threedphotocollage"));
	items.add(new MoreAppItemObject(R.mipmap.logo_treephotocollagemaker,"3D Tree Pic Collage Maker","https://play.google.com/store/apps/details?id=com.examplestudio.treephotocollagemaker"));
	items.add(new MoreAppItemObject(R.mipmap.logo_villagephotoframe,"Old Villege Photo Frame","https://play.google.com/store/apps/details?id=com.examplestudio.oldvillagephoto"));
			
	// Returns 37 entries; the adapter's item count is the size of this list.
	return items;     
}
}

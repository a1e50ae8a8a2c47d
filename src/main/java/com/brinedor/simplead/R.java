package com.brinedor.simplead;

public final class R {
	public static final class attr {
		/**
		 * <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dip (device independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</p>
		 */
		public static final int dividerWidth = 0x7f01011d;
	}
	public static final class drawable {
		public static final int dot = 0x7f020090;
		public static final int view_roundbackground = 0x7f020130;
	}
	public static final class id {
		public static final int adbody_parent = 0x7f0f05f2;
		public static final int ad_divider_line = 0x7f0f05f8;
		public static final int clickRounder = 0x7f0f05f5;
		public static final int click_frame = 0x7f0f05f4;
		public static final int icon_bg = 0x7f0f05ed;
		public static final int icon_frame = 0x7f0f05eb;
		public static final int icon_roundbg = 0x7f0f05ec;
		public static final int imageFrame = 0x7f0f05e8;
		public static final int nativeAdBody = 0x7f0f05f3;
		public static final int nativeAdCallToAction = 0x7f0f05f7;
		public static final int nativeAdContainer = 0x7f0f05e7;
		public static final int nativeAdIcon = 0x7f0f05ee;
		public static final int nativeAdImage = 0x7f0f05e9;
		public static final int nativeAdSocialContext = 0x7f0f05ea;
		public static final int nativeAdTitle = 0x7f0f05f1;
		public static final int nativeFrameLayout = 0x7f0f05e6;
		public static final int roungbg = 0x7f0f05f6;
		public static final int text_frame = 0x7f0f05ef;
		public static final int title_parent = 0x7f0f05f0;
	}
	public static final class layout {
		public static final int native_ad_view = 0x7f04007c;
	}
	public static final class string {
		public static final int app_name = 0x7f0800da;
		public static final int no_network_connection_toast = 0x7f0800ff;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f0b000c;
		/** Application theme.
         */
		public static final int AppTheme = 0x7f0b009b;
	}
	public static final class styleable {
		/** Attributes that can be used with a HorizontalListView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #HorizontalListView_android_divider android:divider}</code></td><td>Drawable to use as a divider</td></tr>
           <tr><td><code>{@link #HorizontalListView_android_fadingEdgeLength android:fadingEdgeLength}</code></td><td></td></tr>
           <tr><td><code>{@link #HorizontalListView_android_requiresFadingEdge android:requiresFadingEdge}</code></td><td></td></tr>
           <tr><td><code>{@link #HorizontalListView_dividerWidth com.zallalor.timber:dividerWidth}</code></td><td></td></tr>
           </table>
           @see #HorizontalListView_android_divider
           @see #HorizontalListView_android_fadingEdgeLength
           @see #HorizontalListView_android_requiresFadingEdge
           @see #HorizontalListView_dividerWidth
         */
		public static final int[] HorizontalListView = {
			0x010100e0, 0x01010129, 0x010103a5, 0x7f01011d
		};
		/**
		  <p>This symbol is the offset where the {@link android.R.attr#divider}
  attribute's value can be found in the {@link #HorizontalListView} array.


  <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
		public static final int HorizontalListView_android_divider = 1;
		/**
		  <p>This symbol is the offset where the {@link android.R.attr#fadingEdgeLength}
  attribute's value can be found in the {@link #HorizontalListView} array.


  <p>May be a floating point value, such as "<code>1.2</code>".
         */
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		/**
		  <p>This symbol is the offset where the {@link android.R.attr#requiresFadingEdge}
  attribute's value can be found in the {@link #HorizontalListView} array.
         */
		public static final int HorizontalListView_android_requiresFadingEdge = 2;
		/**
		 <p>This symbol is the offset where the {@link com.brinedor.simplead.R.attr#dividerWidth}
  attribute's value can be found in the {@link #HorizontalListView} array.


  <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dip (device independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
  @attr name com.zallalor.timber:dividerWidth
         */
		public static final int HorizontalListView_dividerWidth = 3;
	};
}

/*
 * Shows a bottom action sheet over the host activity's window: two swipeable pages of icon lists,
 * one for sort choices and one for view choices, plus an ASC/DESC toggle, all above a dimmed
 * backdrop. Builder.show packs the option arrays and icon ids into the fragment's arguments, sets
 * the remaining display values as fields, and posts a transaction that adds the fragment with a
 * back stack entry. onCreateView builds the sheet by hand, attaches it directly to the decor view
 * and animates it in. A list tap, or a backdrop tap when allowed, calls dismiss, which pops and
 * removes the fragment; onDestroyView then animates the sheet out and detaches it.
 */
package com.velsaria.diarywithlock.actionsheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ActionSheetFragment2 extends Fragment implements OnClickListener {

	/**
	 * Root of the sheet, holding the backdrop and the panel; it is added to decorView rather than
	 * returned from onCreateView, and onDestroyView removes it from there.
	 */
	public View rootView;
	public ViewGroup decorView;
	/**
	 * Receives list picks; it is set only by Builder.show and is not part of the arguments Bundle,
	 * which is why the click handlers check it for null.
	 */
	public SelectionListener listener;
	/**
	 * Current sort direction: it starts from Builder.show, changes when the ASC or DESC side is
	 * tapped, and is passed to every onSelected call.
	 */
	public String sortOrder;
	public String pageOneTitle;
	public String pageTwoTitle;
	FrameLayout.LayoutParams panelParams;
	/**
	 * Index of the sort row highlighted when the list first draws; viewSelection does the same for
	 * the view list.
	 */
	int sortSelection;
	int viewSelection;
	String ascText;
	/**
	 * Panel colour; a half-white blend of it, made by darken, becomes the highlight colour of the
	 * selected list row.
	 */
	int backgroundColor;
	String descText;
	/**
	 * Full-screen translucent backdrop; its id 10 is how onClick tells backdrop taps apart from
	 * other views.
	 */
	private View dimView;
	public boolean selectable=true;
	private LinearLayout panel;
	/**
	 * When true the panel is sized to the screen width and two thirds of the screen height instead
	 * of wrapping its content.
	 */
	private boolean halfHeight=false;
	/**
	 * Starts true so that Builder.show adds the fragment; it is set false once the add is posted
	 * and true again by dismiss, so a second dismiss call does nothing.
	 */
	boolean dismissed = true;
	
/**
 * Pager adapter over a fixed list of existing views rather than fragments; each page object is the
 * view itself, which is why isViewFromObject compares by identity.
 */
public final class SheetPagerAdapter extends PagerAdapter {
		
		private ArrayList<View> pages = new ArrayList<View>();

		@Override
		public int getItemPosition(Object object) {
		    // Views still in the list keep their position; any other object gets POSITION_NONE so
		    // the pager drops it on notifyDataSetChanged.
		    int index = pages.indexOf(object);
		    return (index == -1) ? POSITION_NONE : index;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		    View page = pages.get(position);
		    // The pages come out of the inflated sheet layout, so they leave their first parent.
		    if (page.getParent() != null) ((ViewGroup) page.getParent()).removeView(page);
		    container.addView(page);

		    return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		    container.removeView(pages.get(position));
		}

		@Override
		public int getCount() {
		    return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
		    return view == object;
		}

		/**
		 * Inserts at index and shifts later pages; the caller must call notifyDataSetChanged
		 * afterwards, as onCreateView does.
		 */
		public int addPage(View page, int index) {
		    pages.add(index, page);
		    
		    return index;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Only two titles exist: positions 0 and 1 map to the page titles and any other
			// position has none.
			if(position==0)
			{
				return pageOneTitle;
			}
			if(position==1)
			{
				return pageTwoTitle;
			}
			return null;
		     
		}
  
	}

	// The selection listener interface for the developer that implemented this
	// dialogue

	public interface SelectionListener

	{
		/**
		 * Called with the tapped row position, the literal type string of the list ("siralama" for
		 * the sort list, "gorunum" for the view list), the sort order at tap time and the row's
		 * label.
		 */
		public void onSelected(int arg0, String type, String sortOrder,String value);

	}
	/**
	 * Reads the same array Builder.show stored, so it works only once the arguments are set.
	 */
	public final String[] getSortOptions() {
		return getArguments().getStringArray("other_siralama");
		
	}
	public final String[] getViewOptions() {
		return getArguments().getStringArray("other_gorunum");
		
	}

public final void dismiss()
	{
		// The guard ensures the pop and removal are posted once, however many taps arrive.
		if (!dismissed) {
			dismissed = true;
			
			// Posting runs the pop and removal after the current click handler has returned, on
			// the thread that called dismiss.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Pops the back stack entry added by Builder.show, then removes the fragment
					// explicitly; commitAllowingStateLoss lets this go through even after the
					// activity has saved its state.
					getFragmentManager().popBackStack();
					FragmentTransaction trans=getFragmentManager().beginTransaction();
					trans.remove(ActionSheetFragment2.this);
					trans.commitAllowingStateLoss();
				}
			});
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Persists the dismissed flag so a re-created fragment knows whether it was already
		// closed.
		outState.putBoolean("extra_dismissed",
				dismissed);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// restore saved instance state
		if (savedInstanceState != null) {
			// Restoring the flag keeps a re-created open sheet from being added again or a closed
			// one from being dismissed twice.
			dismissed = savedInstanceState
					.getBoolean("extra_dismissed");
			
		}

	}

	@Override
	
		@SuppressWarnings("deprecation")
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Hide the keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard from whichever view has focus so it does not cover the sheet.
		if (imm.isActive()) {
			View view = null;

			view = getActivity().getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}

		// Outer container filling the window, with the backdrop underneath and the panel on top.
		FrameLayout ll = new FrameLayout(getActivity());
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		dimView = new View(getActivity());
		dimView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
		dimView.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
		dimView.setId(10);
		dimView.setOnClickListener(this);

		panel = new LinearLayout(getActivity());
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
		// Example with halfHeight set on a 1080 x 1920 screen: the panel is 1080 wide and
		// (int)(1920 / 1.5) = 1280 tall.
		if(halfHeight==false)
		panelParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		else 
		{
			
			panelParams = new FrameLayout.LayoutParams(
				screenWidth,(int) (screenHeight/1.5));
		}
		
		// Bottom gravity pins the panel to the bottom edge of the container.
		panelParams.gravity = Gravity.BOTTOM;
		panel.setLayoutParams(panelParams);
		panel.setOrientation(LinearLayout.VERTICAL);

		// Keep the panel above the software navigation bar
		Context context = getActivity();
		int navigationBarHeight;
		// Before Lollipop no padding is added; from Lollipop on, the bottom padding equals the
		// system navigation_bar_height dimension, or 0 when that resource is missing or
		// hasNavigationBar reports no software bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			navigationBarHeight = 0;
		} else {
			Resources resources = context.getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			navigationBarHeight = resourceId > 0 && hasNavigationBar(context) ? resources.getDimensionPixelSize(resourceId) : 0;
		}
		ll.setPadding(0, 0, 0, navigationBarHeight);
		ll.addView(dimView);
		ll.addView(panel);
		
		rootView = ll;
		// The sheet is drawn on the decor view so it covers the whole window rather than only the
		// fragment's container.
		decorView = (ViewGroup) getActivity().getWindow().getDecorView();

		LinearLayout linearLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.weight = 1;
		linearLayout.setLayoutParams(layout);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		
		
		LayoutInflater  layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // The inflated layout holds the pager, tabs, both lists and the ASC/DESC buttons; its
		 // height is half the display height, for example 960 px on a 1920 px display.
		 final View view = layoutInflater.inflate(R.layout.sirsdsdsialog, null);
		 
		 FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					height/2);
		 view.setLayoutParams(lParams);
		 
		 
		 
		 ListView lv1 = (ListView) view.findViewById(R.id.listpage1);
			ListView lv2 = (ListView) view.findViewById(R.id.listpage2);
			
		 
		 final LinearLayout page1=(LinearLayout)view.findViewById(R.id.page_one);
		 final LinearLayout page2=(LinearLayout)view.findViewById(R.id.page_two);
		 final SheetPagerAdapter viewPagerAdapter = new SheetPagerAdapter();
		 
		 final ViewPager vpPager=(ViewPager)view.findViewById(R.id.viewpager);
		 vpPager.setAdapter(viewPagerAdapter);
		
			// Both pages are containers taken out of the inflated layout; instantiateItem detaches
			// each one from it before adding it to the pager.
			viewPagerAdapter.addPage(page1, 0);
			viewPagerAdapter.addPage(page2, 1);
			viewPagerAdapter.notifyDataSetChanged();
			
		final TabLayout tabLayout=(TabLayout)view.findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(vpPager);
		tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
		// Must follow setupWithViewPager, because the tab views it recolours are created there.
		setTabTextWhite(tabLayout);
		final FrameLayout layoutASC=(FrameLayout)view.findViewById(R.id.layout_asc) ;	
		final FrameLayout layoutDESC=(FrameLayout)view.findViewById(R.id.layout_desc);
		
		final TextView ascTXT=(TextView)layoutASC.findViewById(R.id.asc_text);
		ascTXT.setText(ascText);
		final TextView descTXT=(TextView)layoutDESC.findViewById(R.id.desc_text);
		descTXT.setText(descText);
		final ImageView ascImage=(ImageView)layoutASC.findViewById(R.id.image_asc) ;
		final ImageView descImage=(ImageView)layoutDESC.findViewById(R.id.image_desc) ;
		 
		 // Both adapters highlight with the panel colour blended halfway to white; each icon array
		 // must be at least as long as its label array, since the row count comes from the labels.
		 final IconListAdapter sortAdapter = new IconListAdapter( getActivity(), getSortOptions(),getArguments().getIntArray("other_siralama_int"),sortSelection,darken(backgroundColor));
		 final IconListAdapter viewAdapter = new IconListAdapter( getActivity(), getViewOptions(),getArguments().getIntArray("other_gorunum_int"),viewSelection,darken(backgroundColor));
		 lv1.setAdapter(sortAdapter);
		 lv2.setAdapter(viewAdapter);
		 lv1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> parent, final View view, int position,
						long id) {
					
					// Dismissal is only posted, so the listener below still runs before the sheet
					// is removed.
					ActionSheetFragment2.this.dismiss();
					sortAdapter.selectedIndex=position;
					if (listener != null) {
						// The value is looked up by position in the same arguments array that
						// filled the list, so it matches the row label shown.
						listener.onSelected(position, "siralama",sortOrder,ActionSheetFragment2.this.getSortOptions()[position]);
					}
					selectable=false;
				}
			});
		 lv2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> parent, final View view, int position,
						long id) {
					
					ActionSheetFragment2.this.dismiss();
					viewAdapter.selectedIndex=position;
					if (listener != null) {
						listener.onSelected(position, "gorunum",sortOrder,ActionSheetFragment2.this.getViewOptions()[position]);
					}
					selectable=false;
				}
			});
		 
		 // Anything other than "ASC", null included, shows the DESC state, and the
		 // active side gets the white background with black text and icon.
		 if("ASC".equals(sortOrder))
		 {
			 layoutASC.setBackgroundResource(R.drawable.artan_white);
			 layoutDESC.setBackgroundResource(R.drawable.azalan_back);
			 ascTXT.setTextColor(Color.BLACK);
			 descTXT.setTextColor(Color.WHITE);
			 ascImage.setColorFilter(Color.BLACK,android.graphics.PorterDuff.Mode.SRC_ATOP);
			 descImage.setColorFilter(Color.WHITE,android.graphics.PorterDuff.Mode.SRC_ATOP);
		 }
		 else
		 {
			 layoutDESC.setBackgroundResource(R.drawable.azalan_white);
			 layoutASC.setBackgroundResource(R.drawable.artan_back);
			 ascTXT.setTextColor(Color.WHITE);
			 descTXT.setTextColor(Color.BLACK);
			 ascImage.setColorFilter(Color.WHITE,android.graphics.PorterDuff.Mode.SRC_ATOP);
			 descImage.setColorFilter(Color.BLACK,android.graphics.PorterDuff.Mode.SRC_ATOP);
		 }
		 // Tapping a side only stores the new order and restyles both sides; nothing is reported
		 // until a list row is tapped.
		 layoutASC.setOnClickListener(new OnClickListener() {
			
				@Override
				public final void onClick(View v) {
					ActionSheetFragment2.this.sortOrder="ASC";
					 layoutASC.setBackgroundResource(R.drawable.artan_white);
					 layoutDESC.setBackgroundResource(R.drawable.azalan_back);
					 ascTXT.setTextColor(Color.BLACK);
					 descTXT.setTextColor(Color.WHITE);
					 ascImage.setColorFilter(Color.BLACK,android.graphics.PorterDuff.Mode.SRC_ATOP);
					 descImage.setColorFilter(Color.WHITE,android.graphics.PorterDuff.Mode.SRC_ATOP);
				}
			});
		 layoutDESC.setOnClickListener(new OnClickListener() {
				
				@Override
				public final void onClick(View v) {
					ActionSheetFragment2.this.sortOrder="DESC";
					 layoutDESC.setBackgroundResource(R.drawable.azalan_white);
					 layoutASC.setBackgroundResource(R.drawable.artan_back);
					 ascTXT.setTextColor(Color.WHITE);
					 descTXT.setTextColor(Color.BLACK);
					 ascImage.setColorFilter(Color.WHITE,android.graphics.PorterDuff.Mode.SRC_ATOP);
					 descImage.setColorFilter(Color.BLACK,android.graphics.PorterDuff.Mode.SRC_ATOP);
				}
			});
		 linearLayout.addView(view);
		
	
		
		panel.addView(linearLayout);
		
		panel.setBackgroundColor(backgroundColor);
		 // Horizontal and vertical panel padding come from separate dimension resources.
		 int paddingP=(int) getResources().getDimension(R.dimen.marginall);
		 int paddingUC=(int) getResources().getDimension(R.dimen.marginuc);
		panel.setPadding(paddingP, paddingUC, paddingP, paddingUC);

		// Add dialogue to window's content

		decorView.addView(rootView);

		// Animate background

		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(350);
		dimView.startAnimation(anim);

		// Animate panel

		TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				1, Animation.RELATIVE_TO_SELF, 0);
		// The panel slides up from one full panel height below its place to its resting position
		// in 250 ms, while the backdrop fades in over 350 ms.
		trans.setDuration(250);
		panel.startAnimation(trans);

		// The visible sheet already lives on the decor view; the fragment's own view is whatever
		// the base class returns.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {

		
		// Animate panel out of view

		TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1);
		// This reverses the entry animation; fillAfter holds the panel and backdrop at their end
		// state so they do not flash back before removal.
		trans.setDuration(250);
		
		trans.setFillAfter(true);
		panel.startAnimation(trans);

		// Fade out the background

		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(350);
		anim.setFillAfter(true);
		dimView.startAnimation(anim);

		// Remove dialogue from window with a delay matching that of the
		// animation

		Runnable r = new Runnable() {

			@Override
			public final void run() {
				decorView.removeView(rootView);
			}
		};

		// Removal waits 350 ms, the length of the longer fade, so both animations finish before
		// the views disappear.
		rootView.postDelayed(r, 350);

		super.onDestroyView();
	}
	
	/**
	 * Starts from the platform config_showNavigationBar flag, then lets the qemu.hw.mainkeys
	 * system property override it: "1" yields false, "0" yields true, and any other value or a
	 * reflection failure keeps the flag.
	 */
	private static boolean hasNavigationBar(Context context) {

		boolean hasSoftwareKeys = false;

		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasSoftwareKeys = resources.getBoolean(id);
		}

		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method method = systemPropertiesClass.getMethod("get", String.class);
			 
			String navBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasSoftwareKeys = false;
			} else if ("0".equals(navBarOverride)) {
				hasSoftwareKeys = true;
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}

		return hasSoftwareKeys;
	}
	/**
	 * Walks the tab strip, which is the TabLayout's first child, and each tab's children, turning
	 * every TextView white; it depends on that view nesting.
	 */
	private static void setTabTextWhite(TabLayout tabLayout) {
		ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

	    int tabsCount = vg.getChildCount();
	    for (int j = 0; j < tabsCount; j++) {
	            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
	            int tabChildCount = vgTab.getChildCount();
	            for (int i = 0; i < tabChildCount; i++) {
	                    View tabViewChild = vgTab.getChildAt(i);
	                    if (tabViewChild instanceof TextView) {
	                            ((TextView) tabViewChild).setTextColor(Color.WHITE);
	                    }
	            }
	    }
	}
	// Click handling for the dimmed background and the other views
	@Override
	public void onClick(View v) {
		// Only backdrop taps are gated by the cancelable_ontouchoutside argument; any other view
		// routed here dismisses at once.
		if (v.getId() == 10) {
			if (getArguments().getBoolean("cancelable_ontouchoutside")) {
				ActionSheetFragment2.this.dismiss();
				selectable=false;
			}
		} else {
			ActionSheetFragment2.this.dismiss();
			selectable=false;
		}
	}

	
	

	/**
	 * Collects the list contents, icons, listener and backdrop setting in public fields; show
	 * combines them with its own parameters.
	 */
	static public final class Builder {
		private Context context;
		private FragmentManager manager;

		private String tag = "actionSheet";
		

		// Content

		public String cancelButtonTitle;
		public String[] sortOptions,viewOptions; 
		public boolean cancelableOnTouchOutside;
		public SelectionListener listener;
		public int[] sortIcons;
		public int[] viewIcons;
		public Builder(Context context, FragmentManager manager) {
			this.context = context;
			this.manager = manager;
		}

		// Shows the dialogue with the appropriate parameters
		public final ActionSheetFragment2 show(int backColor,String page_one_title,String page_two_title,int sort_selection,int view_selection,String sort_order,String ascString,String descString) {
			// Only the values put in args travel in the fragment's arguments; the listener,
			// colour, selections, titles, order and texts are set directly on this instance.
			final Bundle args = new Bundle();

			args.putString("cancel_button_title", cancelButtonTitle);
			args.putStringArray("other_siralama", sortOptions);
			args.putStringArray("other_gorunum", viewOptions);
			args.putIntArray("other_siralama_int", sortIcons);
			args.putIntArray("other_gorunum_int", viewIcons);
			
			args.putBoolean("cancelable_ontouchoutside", cancelableOnTouchOutside);

			final ActionSheetFragment2 fragment = (ActionSheetFragment2) ActionSheetFragment2.instantiate(
					context, ActionSheetFragment2.class.getName(), args);

			// Set the listener
			fragment.listener = listener;
			fragment.backgroundColor=backColor;
			fragment.sortSelection=sort_selection;
			fragment.viewSelection=view_selection;
			fragment.pageOneTitle=page_one_title;
			fragment.pageTwoTitle=page_two_title;
			fragment.sortOrder=sort_order;
			fragment.ascText=ascString;
			fragment.descText=descString;
			final FragmentManager fManager = manager;
			final String tag2=tag;
			// The add is skipped when fManager.isDestroyed() returns true, but the configured fragment is
			// still returned.
			if (fragment.dismissed && !fManager.isDestroyed()) {
				fragment.dismissed = false;
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The back stack entry added here, under the builder's tag, is the one
						// dismiss later pops.
						FragmentTransaction trans=fManager.beginTransaction();
						trans.add(fragment, tag2);
						trans.addToBackStack((String) null);
						trans.commitAllowingStateLoss();

					}
				});
			}

			return fragment;

		}

	}

	// Create an instance of the builder

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}
	// Blends the color halfway towards white
	private static int darken(final int color) {
        // Each channel is averaged with 255 using integer division, so (0, 100, 200) becomes (127,
        // 177, 227); the source alpha is dropped and the result is opaque.
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.rgb((red + Color.red(Color.WHITE)) / 2,
                (green + Color.green(Color.WHITE)) / 2,
                (blue + Color.blue(Color.WHITE)) / 2);
    }


}

/*
 * Shows a fullscreen, three-page swipe guide and then opens MainActivity, either from the start
 * button on the last page or when the user keeps dragging past that page. The inner adapter
 * inflates every page view once in its constructor and keeps them in a list. The pager adds and
 * removes these same views as pages come and go. Each page change enables only the matching child
 * of the indicator layout. A drag flag set by the scroll-state callback makes sure only a user
 * drag, not a settle, triggers the launch from onPageScrolled.
 */
package com.brinedor.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalor.timber.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;

public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener
{
    private ViewPager               viewPager   = null;
    private GuidePagerAdapter       adapter     = null;
    private ViewGroup               indicatorLayout = null;

    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING, so a fling that settles onto the
     * last page does not launch by itself.
     */
    private boolean                 userDragging = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        indicatorLayout = (ViewGroup)findViewById(R.id.guide_view_pager_indicators);
        viewPager = (ViewPager)findViewById(R.id.guide_view_pager);
        adapter = new GuidePagerAdapter(this);
        if(viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
        }
        // Marks page 0 at start, because the indicators otherwise change only in onPageSelected.
        // The call is safe even with no pager, since it checks its own layout.
        updateIndicators(0);

        AdManager.initialize(this, true);
    }

    /**
     * Enables the child at index and disables every other one, so at most one indicator is active.
     * For example, index 2 with three children enables only the third; an index past the end
     * disables them all. This relies on the indicator children being laid out in page order.
     */
    private void updateIndicators(int index)
    {
        if(indicatorLayout != null) {
            int count = indicatorLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View indicator = indicatorLayout.getChildAt(i);
                if (i == index)
                    indicator.setEnabled(true);
                else
                    indicator.setEnabled(false);
            }
        }
    }

    /**
     * Finishes after starting MainActivity so Back does not return to the guide.
     * overridePendingTransition must come after startActivity to apply to this switch.
     */
    private void launchMain()
    {
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        finish();
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicators(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        System.out.println("onPageScrolled -- " + position + "," + positionOffset + "," + positionOffsetPixels);
        // position is the leftmost page in view, so it only equals the last index, 2 of 3, while
        // the user drags beyond the end. Dragging back toward page 1 reports position 1.
        if(userDragging && position == adapter.getCount()-1) {
            // Cleared so the further scroll callbacks of the same drag don't launch again.
            userDragging = false;
            launchMain();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        System.out.println("onPageScrollStateChanged -- " + state);
        // Idle and settling clear the flag.
        if(state == ViewPager.SCROLL_STATE_DRAGGING)
            userDragging = true;
        else
            userDragging = false;
    }

    /**
     * Inner class, so its click handler can call the activity's launchMain.
     */
    class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener
    {
        private List<View>      pageViews = null;

        public GuidePagerAdapter(Context context)
        {
            pageViews = new ArrayList<View>();
            // imageIds and textIds are parallel arrays of equal length, and index i of each fills
            // page i.
            int[] imageIds = new int[]{R.drawable.guide_image1, R.drawable.guide_image2,
                                        R.drawable.guide_image3};
            int[] textIds = new int[]{R.string.guide_tip_step1, R.string.guide_tip_step2,
                                        R.string.guide_tip_step3};
            for(int i = 0; i < imageIds.length; i++) {
                // Inflated with no parent; the pager attaches the view later in instantiateItem.
                View cellView = LayoutInflater.from(context).inflate(R.layout.guide_viewpage_cell, null);
                if(cellView != null) {
                    ((ImageView)cellView.findViewById(R.id.guide_cell_image)).setImageResource(imageIds[i]);
                    ((TextView)cellView.findViewById(R.id.guide_cell_text)).setText(textIds[i]);
                    Button button = (Button) cellView.findViewById(R.id.guide_cell_btn_start);
                    if(button != null) {
                        // Only the last page shows the start button and listens for its click; the
                        // others hide it with GONE.
                        if(i == imageIds.length-1) {
                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(this);
                        } else {
                            button.setVisibility(View.GONE);
                        }
                    }
                    pageViews.add(cellView);
                }

            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews and is added again when the page
            // returns.
            container.removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            // Counts the cells that inflated, which is 3 when all succeed.
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which isViewFromObject matches by identity.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Button click -- launch MainActivity
        @Override
        public void onClick(View view) {
            launchMain();
        }
    }
}

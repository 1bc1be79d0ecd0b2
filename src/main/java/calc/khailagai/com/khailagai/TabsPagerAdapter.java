package calc.khailagai.com.khailagai;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The two tabs of a tabbed screen (match, saved games, community), each page with its title.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] mPages;
    private final String[] mTitles;

    TabsPagerAdapter(FragmentManager fm, Fragment[] pages, String[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mPages = pages;
        mTitles = titles;
    }

    /**
     * Shows the tabbed layout in the activity with these pages.
     */
    static void show(AppCompatActivity activity, Fragment[] pages, String[] titles) {
        activity.setContentView(R.layout.activity_tabbed);
        ViewPager pager = activity.findViewById(R.id.container);
        pager.setAdapter(new TabsPagerAdapter(activity.getSupportFragmentManager(), pages, titles));
    }

    @Override
    public Fragment getItem(int position) {
        return mPages[position];
    }

    @Override
    public int getCount() {
        return mPages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}

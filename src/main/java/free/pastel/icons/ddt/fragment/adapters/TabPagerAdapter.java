/*
 * Supplies a ViewPager with fragments and tab titles from two lists given at construction, matched
 * by position.
 */
package free.pastel.icons.ddt.fragment.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

public final class TabPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
    List<String> titles;
    FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
        new StringBuilder("mFragments size ").append(Integer.toString(this.fragments.size()));
    }

    @Override
    public final Fragment getItem(final int position) {
        // A null or empty fragment list gives null here and a count of zero below, so no page is
        // requested.
        return fragments != null && fragments.size() > 0 ? fragments.get(position) : null;
    }

    @Override
    public final int getCount() {
        return fragments != null && fragments.size() > 0 ? fragments.size() : 0;
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        // titles needs an entry for every fragment position, or this lookup throws.
        return titles.get(position);
    }
}

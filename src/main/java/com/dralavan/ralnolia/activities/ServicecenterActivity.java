package com.dralavan.ralnolia.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.fragments.ServiceCentersFragment;
import com.dralavan.ralnolia.utils.AnalyticsController;

import java.util.HashMap;

/**
 * Two tabs of ServiceCentersFragment: authorised centres (7005) and partner centres (7004). The
 * authorised tab hands over its brand name to id map, which resolves the partner tab's brands.
 */
public class ServicecenterActivity extends AppCompatActivity implements
        ServiceCentersFragment.ServiceCentersFragmentInterface {

    private static final String SCREEN_LABEL = "ServicecenterActivity";
    private static final int[] SERVICE_CENTER_TYPES = {7005, 7004};

    /**
     * Filled from the authorised tab's worker thread.
     */
    private volatile HashMap<String, Integer> mBrandNameIds = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comparison);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.service_centers);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.my_info_pager);
        pager.setAdapter(new ServiceCentersPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.my_info_tabs)).setupWithViewPager(pager);

        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.allaction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void authorizedCentersBrandId(HashMap<String, Integer> brandNameIds) {
        mBrandNameIds = brandNameIds;
    }

    /**
     * The brand's id among the authorised centres' brands, or 0 when it is not among them.
     */
    public int getBrandIdFromName(String brandName) {
        Integer id = mBrandNameIds.get(brandName);
        return id != null ? id : 0;
    }

    private class ServiceCentersPagerAdapter extends FragmentPagerAdapter {

        ServiceCentersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt("service center type", SERVICE_CENTER_TYPES[position]);
            return ServiceCentersFragment.newInstance(args);
        }

        @Override
        public int getCount() {
            return SERVICE_CENTER_TYPES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.authorized_service_centers
                    : R.string.partner_service_centers);
        }
    }
}

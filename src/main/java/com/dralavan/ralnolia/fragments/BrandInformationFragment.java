/*
 * Shows a brand's details in three collapsible sections: general information, web and social
 * links, and customer service. Nothing is filled in onCreateView. updateBrandInfo later fills the
 * views of getView() from a brand object, so it must be called after the view has been created,
 * and a null brand is ignored. Each section wires an ExpandableListListener to its toggle button,
 * its title layout and its content layout.
 */
package com.dralavan.ralnolia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.tools.ExpandableListListener;
import com.ralnolia.framework.api.brand;

public class BrandInformationFragment extends Fragment {
    private final static String TAG = "BrandInformationFragment";
    private brand brand_data;


    public static BrandInformationFragment newInstance(Bundle bundle) {
        BrandInformationFragment branddevicefragment = new BrandInformationFragment();
        if (bundle != null) {
            branddevicefragment.setArguments(bundle);
        }
        return branddevicefragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brandinformationfragmentparent, container, false);
        return view;
    }

    /**
     * The three sections read disjoint views, so their order does not matter; the same view and
     * brand are passed to each.
     */
    private void initialiseView(View view,brand data) {
        updateBrandInformation(view,data);
        updateBrandSocialInformation(view,data);
        updateBrandCustomerService(view,data);

    }
    /**
     * Fills the customer service section. Missing fields show the not_available string instead of
     * blank text.
     */
    private void updateBrandCustomerService(View view, brand data){
        ImageButton info_extra = (ImageButton) view.findViewById(R.id.service_extra);
        LinearLayout info_content = (LinearLayout) view.findViewById(R.id.service_content);
        RelativeLayout info_title_layout = (RelativeLayout) view.findViewById(R.id.service_title_layout);

        TextView toll_free = (TextView) view.findViewById(R.id.Tollfree);
        String toll_free_string = data.getCall_center_toll_free();
        // Both null and empty strings count as missing; the same check is used for the timings and
        // the email.
        if(toll_free_string != null && !toll_free_string.equals(""))
            toll_free.setText(toll_free_string);
        else toll_free.setText(R.string.not_available);

        TextView toll_free_time = (TextView) view.findViewById(R.id.Tollfree_timings);
        String toll_free_time_string = data.getCall_center_timings();
        if(toll_free_time_string != null && !toll_free_time_string.equals(""))
            toll_free_time.setText(toll_free_time_string);
        else toll_free_time.setText(R.string.not_available);

        TextView email = (TextView) view.findViewById(R.id.Email_support);
        String email_string = data.getCustomer_service_email();
        // The email is made tappable only when present, with link colours taken from the selector
        // state list.
        if(email_string != null && !email_string.equals("")) {
            email.setText(email_string);
            email.setLinkTextColor(getResources().getColorStateList(R.color.link_selector));
            Linkify.addLinks(email, Linkify.EMAIL_ADDRESSES);
        }else email.setText(R.string.not_available);


        TextView chat = (TextView) view.findViewById(R.id.chatsupport);
        // Chat support is a boolean, shown as the available or not_available string.
        chat.setText(data.isChat_support()?getString(R.string.available):getString(R.string.not_available));

        TextView warranty = (TextView) view.findViewById(R.id.warranty_guidelines);
        warranty.setText(data.getWarranty_guidelines());


        // The listener is given the button, the title layout and the content layout it toggles; it
        // is created the same way for each of the three sections.
        ExpandableListListener extraClickListener = new ExpandableListListener(this.getActivity(), info_extra,info_title_layout);
        extraClickListener.setContentResource(info_content);

    }

    /**
     * Fills the general section with the name, the registered address and the brief description,
     * all set without a fallback.
     */
    private void updateBrandInformation(View view, brand data){
        ImageButton info_extra = (ImageButton) view.findViewById(R.id.info_extra);
        TextView brand_name = (TextView) view.findViewById(R.id.brand_name);
        LinearLayout info_content = (LinearLayout) view.findViewById(R.id.info_content);
        RelativeLayout info_title_layout = (RelativeLayout) view.findViewById(R.id.info_title_layout);

        brand_name.setText(data.getBrand_name());

        TextView registered_address = (TextView) view.findViewById(R.id.registered_address);
        registered_address.setText(data.getRegistered_address());

        TextView brief_info = (TextView) view.findViewById(R.id.brief_info);
        brief_info.setText(data.getInfo_brand());

        ExpandableListListener extraClickListener = new ExpandableListListener(this.getActivity(), info_extra,info_title_layout);
        extraClickListener.setContentResource(info_content);

    }

    /**
     * Fills the links section; each text is linkified for web URLs after it is set, and missing
     * values get no not_available fallback.
     */
    private void updateBrandSocialInformation(View view, brand data){
        ImageButton info_extra = (ImageButton) view.findViewById(R.id.social_extra);
        TextView  brand_web = (TextView) view.findViewById(R.id.brand_website);
        LinearLayout info_content = (LinearLayout) view.findViewById(R.id.social_content);
        RelativeLayout info_title_layout = (RelativeLayout) view.findViewById(R.id.social_title_layout);

        brand_web.setText(data.getBrand_website());
        Linkify.addLinks(brand_web, Linkify.WEB_URLS);

        TextView brand_facebook = (TextView) view.findViewById(R.id.brand_facebook);
        brand_facebook.setText(data.getFacebook_page());
        Linkify.addLinks(brand_facebook, Linkify.WEB_URLS);

        TextView brand_twitter = (TextView) view.findViewById(R.id.brand_twiiter);
        brand_twitter.setText(data.getTwitter_page());
        Linkify.addLinks(brand_twitter, Linkify.WEB_URLS);

        ExpandableListListener extraClickListener = new ExpandableListListener(this.getActivity(), info_extra,info_title_layout);
        extraClickListener.setContentResource(info_content);

    }
    @Override
    public void onResume() {
        super.onResume();

        }

    /**
     * getView() is null before onCreateView, so this call needs the view to exist and a non-null
     * brand.
     */
    public void updateBrandInfo(brand data){
        brand_data = data;
        if (brand_data != null) {
            initialiseView(getView(),data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}

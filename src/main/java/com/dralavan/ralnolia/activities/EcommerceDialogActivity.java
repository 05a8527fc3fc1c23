/*
 * Shows an offer in a dialog-styled screen widened to the full screen width. The intent's "OFFER"
 * bundle supplies the terms text, the claim header and the device id, which fill two inflated
 * cards placed in the insertion layout. Tapping the claim card opens an email chooser with a
 * prefilled claim message that includes the device id and the stored IMEI. The OK button closes
 * the screen.
 */
package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.Prefs;

public class EcommerceDialogActivity extends AppCompatActivity {
    private static final String SCREEN_LABEL = "EcommerceDialogActivity";

    Button okButton;
    LinearLayout mainLayout;
    LinearLayout cardViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info_dialog_main);

        // The window's attributes are read, given a MATCH_PARENT width and written back, so the
        // dialog spans the screen width rather than wrapping its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setTitle(R.string.internal_offer_dialog_title);
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mainLayout = (LinearLayout) findViewById(R.id.card_view_insert_point);
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        // Expects a bundle extra "OFFER" with the keys OFFERTERMS, OFFERCLAIM and DEVICE_ID.
        Bundle bundle = getIntent().getBundleExtra("OFFER");
        String offer_terms = bundle.getString("OFFERTERMS");
        String offer_claim_header = bundle.getString("OFFERCLAIM");
        // Declared final because the claim click listener below reads it.
        final String device_model = bundle.getString("DEVICE_ID");

        View view_offer_terms = View.inflate(this, R.layout.ecommerce_internal_offer, null);
        TextView offer_terms_text = (TextView) view_offer_terms.findViewById(R.id.internal_offer_terms);
        offer_terms_text.setText(offer_terms);
        // The order of addView calls puts the terms card above the claim card.
        mainLayout.addView(view_offer_terms);

        View view_offer_claim = View.inflate(this, R.layout.ecommerce_offer_claim, null);
        TextView view_offer_claim_header = (TextView) view_offer_claim.findViewById(R.id.offer_claim_header);
        view_offer_claim_header.setText(offer_claim_header);
        mainLayout.addView(view_offer_claim);

        // The whole claim card is clickable, not only its header text.
        view_offer_claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Smartly.Me Cashback");
                String text = "Dear Smartly.Me Team,\n";
                text += "\nRequest you to process my cashback claim. I agree to the terms and conditions & find my claim details below:\n";
                text += "\nDevice Purchased: " + device_model + "\n";
                // The IMEI is read from Prefs when the card is tapped, not when the screen is
                // created.
                text += "\nIMEI of the device from which order was placed: " + Prefs.getImeiId(getApplicationContext()) + "\n";
                // The message ends at an empty contact number for the sender to fill in.
                text += "\nContact Number: ";
                intent.putExtra(Intent.EXTRA_TEXT, text);

                // The chooser lets the user pick an email app on every tap instead of using a
                // default.
                startActivity(Intent.createChooser(intent, "Send Email"));

            }
        });

    }
}

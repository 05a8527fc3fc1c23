package com.ralnolia.framework.api;

import java.util.Map;

/**
 * One seller's offer for a device, also a device's best seller (Device.General). Keys: seller_logo,
 * price (text), seller_url, availability_status, seller_offer, seller_delivery_details,
 * internal_offer, internal_offer_terms, internal_offer_claim_terms. Null values keep the defaults.
 */
public class ECommerce {
    private String seller_logo;
    private String price;
    private String seller_url;
    private boolean availability_status;
    private String seller_offer = "";
    private String seller_delivery_details = "";
    private String internal_offer;
    private String internal_offer_terms;
    private String internal_offer_claim_terms;

    public ECommerce(Map<String, Object> m) {
        if (m == null) {
            return;
        }
        seller_logo = Device.str(m, "seller_logo", seller_logo);
        price = Device.str(m, "price", price);
        seller_url = Device.str(m, "seller_url", seller_url);
        availability_status = Device.bool(m, "availability_status");
        seller_offer = Device.str(m, "seller_offer", seller_offer);
        seller_delivery_details = Device.str(m, "seller_delivery_details", seller_delivery_details);
        internal_offer = Device.str(m, "internal_offer", internal_offer);
        internal_offer_terms = Device.str(m, "internal_offer_terms", internal_offer_terms);
        internal_offer_claim_terms = Device.str(m, "internal_offer_claim_terms", internal_offer_claim_terms);
    }

    public String getSellerLogo() { return seller_logo; }
    public String getPrice() { return price; }
    public String getSellerUrl() { return seller_url; }
    public boolean getAvailabilityStatus() { return availability_status; }
    public String getSellerOffer() { return seller_offer; }
    public String getSellerDeliveryDetails() { return seller_delivery_details; }
    public String getInternalOffer() { return internal_offer; }
    public String getInternalOfferTerms() { return internal_offer_terms; }
    public String getInternalOfferClaimTerms() { return internal_offer_claim_terms; }
}

/*
 * Wraps the Play Billing client for a single one-time in-app product and reports results to the UI
 * through AppBillingListener. The caller builds it with an activity, sets the listener, then calls
 * startAppBilling, which creates the client and connects. When the connection is set up, it
 * fetches the product details, keeping them and reporting a price parsed from their text, and it
 * queries existing purchases to report whether the item is owned. showBillingDialog starts a
 * purchase only once the details are loaded, and new purchases come back through
 * purchasesUpdatedListener, which reports them and acknowledges any that are not yet acknowledged.
 * The listener is called without a null check, so it has to be set before startAppBilling.
 */
package com.valnonix.tshirtmakerpro.utility;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class AppBillingHelper {


    /**
     * One shared log tag for every message in this class.
     */
    public static String billTag ="billing_tag";
    /**
     * Serves as the context for the billing client and the Toasts, and as the activity passed to
     * launchBillingFlow.
     */
    AppCompatActivity compatActivity;
    /**
     * Stays null until startAppBilling runs, so showBillingDialog and consumeThePurchase need it
     * to have run first.
     */
    BillingClient billingClient;
    /**
     * Set only when the details query returns OK with a non-empty list, and showBillingDialog
     * checks it before launching a purchase.
     */
    ProductDetails productDetails;
    /**
     * Gets every billing callback, and each callback calls it directly.
     */
    private AppBillingListener appBillingListener;


    public AppBillingHelper(AppCompatActivity compatActivity){
        this.compatActivity = compatActivity;


    }


    /**
     * Each call builds a new client and opens a new connection.
     */
    public void startAppBilling(){

        initAppBilling(); // lets check the item is purchased or not



    }

    private void initAppBilling() {
        // Only logs a successful acknowledgement, and nothing is reported for a failure.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {


                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    Log.e(billTag,"item is acknowledged");

                }

            }
        };

        // Receives the results of purchases started by showBillingDialog, and acts only when the
        // result is OK and the list is non-null. Any other result, including a cancelled purchase,
        // calls no listener method.
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && list != null) {

                    for (Purchase purchase : list) {

                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){

                            Log.e(billTag,"purchase token received");

                            // The listener hears about the purchase before the acknowledgement
                            // finishes. Play Billing refunds purchases that are never
                            // acknowledged, which is why each new one is acknowledged here.
                            if(!purchase.isAcknowledged()){

                                appBillingListener.onItemPurchased(); // notify the interface

                                Log.e(billTag,"Lets acknowledge the purchase");

                                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                                billingClient.acknowledgePurchase(params,acknowledgePurchaseResponseListener);
                            }else if(purchase.isAcknowledged()){
                                appBillingListener.onItemPurchased(); // notify the interface

                                Log.e(billTag,"item purchased");

                            }else{
                                Toast.makeText(compatActivity,"There is some issue kindly retry ):",Toast.LENGTH_SHORT).show();
                            }

                        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                            Toast.makeText(compatActivity,"There is some issue kindly retry ):",Toast.LENGTH_SHORT).show();
                            appBillingListener.onUserPurchaseStatus(false); // notify the interface
                        } else {
                            // Reached for any purchase not in the PURCHASED state, for example one
                            // still PENDING, and it reports the item as not owned.
                            Log.e(billTag,"item not purchased");
                            appBillingListener.onUserPurchaseStatus(false); // notify the interface


                        }

                    }

                }

            }
        };

        // With pending purchases turned on, a purchase can first arrive as PENDING and reach the
        // updates listener again later, once it completes.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts() //I am not using Subscriptions and upgrades.
                .build();


        // Both listeners are created above because the builder takes purchasesUpdatedListener, and
        // the acknowledgement callback must exist before any purchase arrives.
        billingClient = BillingClient
                .newBuilder(compatActivity)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(purchasesUpdatedListener)
                .build();
        
        startBillingConnection();


    }

    PurchasesUpdatedListener purchasesUpdatedListener ;

    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    
    
    /**
     * Once setup succeeds, this starts the product details query and the purchases query together.
     * A disconnect calls this method again straight away, with no delay and no limit on retries.
     */
    private void startBillingConnection(){
        Log.e(billTag, "billing connection started");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A setup result other than OK only ends here, so the UI receives neither a price
                // nor a purchase status.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    Log.e(billTag,"result is  : "+ billingResult.toString());

                    //getting details right
                    getProductDetails();
                    checkPurchaseItems();



                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(billTag, "restart connection");
                startBillingConnection();

            }
        });
    }
    
    /**
     * Asks asynchronously for the details of the single INAPP product PRODUCT_SKU, and the result
     * arrives in the listener below.
     */
    private void getProductDetails(){
        ImmutableList<QueryProductDetailsParams.Product> productList =
                ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(AccountItems.PRODUCT_SKU) // from google play store
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {

                // Only the first entry is used. On an error or an empty list, productDetails is
                // left as it was and only the code is logged.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && !productDetailsList.isEmpty()){
                    Log.e(billTag,"product title is : " + productDetailsList.get(0).getTitle() );
                    productDetails = productDetailsList.get(0);

                    Log.e(billTag,"details : "+ productDetails.getProductId());


                    // This id check only logs, and the price is reported either way.
                    if(productDetails.getProductId().equals(AccountItems.PRODUCT_SKU)){

                        Log.e(billTag,"found the product : "+ productDetails.getProductId());
                    }

                    // The value is "" if no price could be found in the details text.
                    String pIPrice = getProductPrice(productDetails);
                    appBillingListener.onProductPriceGet(pIPrice); // notify the interface

                }else {

                    Log.e(billTag, "Error : " + billingResult.getResponseCode());
                }

            }
        };

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);

    }

    /**
     * Asks for the INAPP purchases the user already owns, to restore the purchase status at
     * startup.
     */
    private void checkPurchaseItems(){

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {


                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Log.e(billTag,"lets check purchase list");
                    // An empty list reports false and the loop below does nothing. A result other
                    // than OK reports nothing at all.
                    if (list.isEmpty()) { //when the user doesn't purchase the app
                        Log.e(billTag, "list is empty no purchase item found !");
                        appBillingListener.onUserPurchaseStatus(false);

                    }

                    for (Purchase purchase : list) {

                        Log.i(billTag, "product id is : " + purchase.getOrderId());
                        Log.i(billTag, "user purchase state is : " + purchase.getPurchaseState());

                        // Each purchase in the PURCHASED state reports true, PENDING is only
                        // logged, and UNSPECIFIED_STATE is consumed.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Log.i(billTag, "purchase state is : " + purchase.getPurchaseState());
                            appBillingListener.onUserPurchaseStatus(true);

                        }else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            Log.i(billTag, "purchase state is : " + purchase.getPurchaseState());

                        }else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                            Log.i(billTag, "purchase state is : " + purchase.getPurchaseState());
                            consumeThePurchase(purchase);
                        }

                        Log.d(billTag, "purchase products : " + purchase.getProducts());

                    }
                }
            }
        };


        billingClient.queryPurchasesAsync(params,listener);

    }


    /**
     * Consumes the purchase by its token so the item can be bought again, and reports false once
     * consumption succeeds. A failed consume only returns silently.
     */
    public void consumeThePurchase(Purchase billPurchase){

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(billPurchase.getPurchaseToken())
                .build();


        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Log.d(billTag,"now user can purchase it again");
                    appBillingListener.onUserPurchaseStatus(false);

                }

            }
        };
        billingClient.consumeAsync(consumeParams,listener);
    }


    /**
     * The outcome does not come back from this call: it arrives later in purchasesUpdatedListener.
     * If the details have not loaded yet, this only logs.
     */
    public void showBillingDialog(){

        if(productDetails!=null){

            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build());


            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                            productDetailsParamsList)
                    .build();

            // The BillingResult this returns is not checked.
            billingClient.launchBillingFlow(compatActivity,billingFlowParams);


        }else{
            Log.e(billTag,"product details are null");
            Log.e(billTag,"kindly check gmail id is set on device ?");
        }


    }


    /**
     * Implemented by the UI to receive the purchase status, the price text and the news of a
     * completed purchase.
     */
    public interface AppBillingListener{
        // onUserPurchaseStatus = notify whether the item is purchased or not
        // onProductPriceGet = get the Product price for the show in the dialog

        void onUserPurchaseStatus(boolean status);

        /**
         * Receives the string from getProductPrice, which can be "".
         */
        void onProductPriceGet(String of);

        void onItemPurchased();//execute after success the purchase

    }

    /**
     * Must be called before startAppBilling, because the callbacks use this listener without
     * checking it for null.
     */
    public void setAppBillingListener(AppBillingListener appBillingListener) {
        this.appBillingListener = appBillingListener;
    }

    // extracts the formatted price from the text form of the product details
    public String getProductPrice(ProductDetails details){
        String res ="";
        String stringDetails= details.toString();

        stringDetails=stringDetails.replace("=", "");
        stringDetails=stringDetails.replace("'", "");
        stringDetails=stringDetails.replace("{", "");
        stringDetails=stringDetails.replace("[", "");
        stringDetails=stringDetails.replace("]", "");
        stringDetails=stringDetails.replace("}", "]");
        stringDetails=stringDetails.replace(",", "");

        String[] listOfAttr= stringDetails.split("]");
        String[] attrs=listOfAttr[0].replace("\"", " ").replace("  ", " ").replace(":", "").replace("  ", "").replace(" ", ",").replace(" ", ":").split(",");



        for(String attr : attrs){

            if(attr.startsWith("formattedPrice")){
                // 14 is the length of "formattedPrice", so the price text follows straight after
                // it.
                String val = attr.substring(14,attr.length());
                res=val;
                Log.e(billTag,val);

            }
        }

        return res;
    }


}

/*
 * Connects IAPManager to the store helper library. Initialize reads the product id list, loads the
 * saved per-product states from SharedPreferences and creates the helper. Most other calls depend
 * on the helper and arrays it builds, so it must run first. InitProductInfos copies titles,
 * descriptions and prices from string resources into IAPManager. CheckProductsState,
 * RestorePurchases and MakeRequestPurchase pass requests to the helper with listeners whose
 * callbacks report back through IAPManager's static and native methods. CleanUp releases the
 * helper and clears the id and price arrays.
 */
package com.zenlelor.iap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.android.sdk.iap.lib.b.a_2;
import com.samsung.android.sdk.iap.lib.b.b_2;
import com.samsung.android.sdk.iap.lib.b.e;
import com.samsung.android.sdk.iap.lib.c.c;
import com.samsung.android.sdk.iap.lib.c.d;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//----------------------------------------------------------------------------------------
/**
 * Samsung IAPurchase v3 version
 */
public class SamsungIAPActivity_v3
{

    /**
     * Name of the private SharedPreferences file in which LoadPrefs and SavePrefs keep one int per
     * product, keyed by the product id string.
     */
    private static final   String IAP_SAMSUNG_PREFS= "IAP_SAMSUNG";
    private static final String	DEBUG_TAG		= "[NwIAPLib][Java][SamsungIAPActivity_v3]";
    private Activity	m_MainActivity		= null;


    /**
     * Created by Initialize only when a product list exists, and released and nulled by CleanUp.
     * The request methods call it without a null check, so they rely on a successful Initialize.
     */
    private	com.samsung.android.sdk.iap.lib.a.a_2			mIapHelper;

    /**
     * Indexed like m_pIAPIids. Initialize fills these with empty strings, and mOnGetItemListener
     * overwrites the entries whose ids the store returns.
     */
    private String[]	m_pIAPPrices		= null;
    private String[]	m_pIAPProductNames  = null;
    private String[]	m_pIAPDesc			= null;
    private String[]	m_pIAPIids			= null;
    /**
     * Set from the last matching item of a product-list response and null until then, in which
     * case GetCurrency falls back to IAPManager.s_szDefaultCurrency.
     */
    private	String      m_szCurrency		= null;

    /**
     * One int per entry of m_pIAPIids. LoadPrefs fills it, using 0 for ids that have never been
     * stored.
     */
    private int[]		m_pProducstState    = null;	// used to save the state of the product instead of using a file

    // 0 = commercial mode, 1 = test mode
    private int 		mIapMode  = 0;

    //----------------------------------------------------------------------------------------
    /*

     * Initialize IAP for Samsung
     */
    public		void		Initialize(Activity MainActivity)
    {
        if( AppConfig.isDebugEnabled())
            Log.d(DEBUG_TAG, "[SamsungIAPActivity_v3] Initialize()");

        m_MainActivity			= MainActivity;

        // The mode must be chosen before the helper is created below, because it is passed to the
        // helper's factory call.
        if(AppConfig.s_bDevelopementBuild)
            mIapMode = 1;

        // A null list is the only case that disables the market. In that case no helper is created
        // and every array stays null.
        m_pIAPIids = IAPManager.getIAPList();
        if (m_pIAPIids==null)
        {
            // No IAP list set up: disable the market
            AppConfig.s_bDisableMarket = true;
        }
        else
        {
            // LoadPrefs sizes and keys the state array from m_pIAPIids, so the list must be
            // assigned first.
            LoadPrefs();

            m_pIAPPrices		= new String[m_pIAPIids.length];
            m_pIAPDesc			= new String[m_pIAPIids.length];
            m_pIAPProductNames  = new String[m_pIAPIids.length];

            // Empty strings instead of nulls let GetPricingInfo pass a full array before any store
            // response. For example, three ids give three empty prices.
            for(int i=0;i<m_pIAPIids.length;++i)
            {
                m_pIAPPrices[i]			= "";
                m_pIAPDesc[i]			= "";
                m_pIAPProductNames[i]	= "";
            }
            //----------------------------------------------------
            // Samsung Helper setup
            // Get instance of IAP Helper Object
            mIapHelper = com.samsung.android.sdk.iap.lib.a.a_2.a(m_MainActivity, mIapMode);
            //----------------------------------------------------
        }
    }
    //----------------------------------------------------------------------------------------
    public		void		CleanUp()
    {
        m_MainActivity = null;

        if (mIapHelper!=null)
        {
            // The helper's e() is called before the reference is dropped. m_pIAPDesc,
            // m_pIAPProductNames and m_pProducstState are left as they are.
            mIapHelper.e();
        }
        mIapHelper = null;
        m_pIAPPrices = null;
        m_pIAPIids = null;

    }

    //----------------------------------------------------------------------------------------
    /**
     * Function used to get resources files ( Texts & prices )for Android
     */
    public void InitProductInfos()
    {

    	int i;
    	// All five arrays are sized to the full product count. They are passed on only when every
    	// product passed the check, and then every slot is filled.
    	String products[] = new String[IAPManager.getProducts().size()];
    	String reduce_products[] = new String[IAPManager.getProducts().size()];
        String Descs[] = new String[IAPManager.getProducts().size()];
        String NamesProduct[] = new String[IAPManager.getProducts().size()];
        String Prices[] = new String[IAPManager.getProducts().size()];
        boolean good = true;

        i = 0;

        for (IAPManager.IAPProductData product : IAPManager.getProducts()) {
        	
            // Resource names are the reduced_id plus a suffix, so a reduced_id of coins looks up
            // coins_title. A zero id means the string is missing, and the field keeps whatever it
            // held.
            int resId = IAPManager.getIdentifier(product.reduced_id + "_title", "string");
            if(resId == 0)
            {       
                // With native mode on, a missing string is silent and the product field is left
                // unchanged.
                if( !IAPManager.isNativeEnabled( ) )
                {
                    Log.e(DEBUG_TAG, "String "+product.reduced_id +"_title not found. Make sure you added strings_iap _products.xml in res/values folder" );
                }
            }
            else
            	product.title = m_MainActivity.getString( resId );
            
            
            resId = IAPManager.getIdentifier(product.reduced_id + "_description", "string");
            if(resId == 0)
            {       
                if( !IAPManager.isNativeEnabled( ) )
                {
                    Log.e(DEBUG_TAG, "String "+product.reduced_id +"_description not found. Make sure you added strings_iap _products.xml in res/values folder" );
                }
            }
            else
            	product.description = m_MainActivity.getString( resId );
            
            resId = IAPManager.getIdentifier(product.reduced_id + "_price", "string");
            if(resId == 0)
            {       
                if( !IAPManager.isNativeEnabled( ) )
                {
                    Log.e(DEBUG_TAG, "String "+product.reduced_id +"_price not found. Make sure you added strings_iap _products.xml in res/values folder" );
                }
            }
            else
            	product.price = m_MainActivity.getString( resId );

            // Once any product has a null id, reduced id, title, description or price, good stays
            // false. No later product is copied and nothing reaches IAPManager. For example, with
            // products A, B and C where B has no price, only A is copied, and then the arrays are
            // discarded.
            good = good && ((product.reduced_id != null) && (product.id!=null) && (product.title!=null) && (product.description!=null) && (product.price!=null));
            
            if(good){
            	reduce_products[i] = product.reduced_id;
                products[i] = product.id;
                NamesProduct[i] = product.title;
                Descs[i] = product.description;
                Prices[i] = product.price;
                i++;
            }
        }
        
        if(good){
            IAPManager.setAllIAPProductDetails(products, reduce_products, Prices, NamesProduct, Descs, " ", " ");
        }else{
        	if (AppConfig.isDebugEnabled()){
        		  Log.e(DEBUG_TAG, "IAP Products not set up properly" );        		
        	}
        }
        
        // Write out debug
    	if (AppConfig.isDebugEnabled()) {
    		// Rereads IAPManager's list, so every product is logged, including any that failed the
    		// check.
    		for(i = 0; i<IAPManager.getProducts().size(); i++){
                IAPManager.IAPProductData product = IAPManager.getProducts().get(i);
    			Log.v(DEBUG_TAG, "PRODUCTS["+i+"].id=" + product.id);
    			Log.v(DEBUG_TAG, "PRODUCTS["+i+"].reduces_is=" + product.reduced_id);
    			Log.v(DEBUG_TAG, "PRODUCTS["+i+"].title=" + product.title);
    			Log.v(DEBUG_TAG, "PRODUCTS["+i+"].descriptions=" + product.description);
    			Log.v(DEBUG_TAG, "PRODUCTS["+i+"].price=" + product.price);
    			
    		}
    	}
    	

    }

    //----------------------------------------------------------------------------------------
    /**
     * Asks the helper for the whole purchase inbox; owned products are reported in mOnGetInboxListener
     */
    public void RestorePurchases()
    {
        // Passes the range 1 to Integer.MAX_VALUE with mOnGetInboxListener, whose onGetItemInbox
        // handles the answer.
        mIapHelper.a(1, Integer.MAX_VALUE, mOnGetInboxListener);
    }

    //----------------------------------------------------------------------------------------
    /**
     * Requests the product list from the store to update prices and currency
     */
    public void CheckProductsState()
    {
        // The upper bound is the product count, so 5 products give the range 1 to 5. The answer is
        // handled by mOnGetItemListener.
        int nMax = IAPManager.getProducts().size();
        mIapHelper.a(1, nMax, "10", mIapMode,mOnGetItemListener);
    }

    //----------------------------------------------------------------------------------------
    /**
     * Passes the cached prices to IAPManager
     */
    public void GetPricingInfo()
    {
        // Only prices are handed over; the description argument is null. m_pIAPPrices is null when
        // Initialize found no list or after CleanUp.
        if (m_pIAPPrices!=null)
            IAPManager.setIAPPricesAndApplicationDesc(m_pIAPPrices, null);
        else if (AppConfig.isDebugEnabled())
            Log.i(DEBUG_TAG, "GetPricingInfo:  m_pIAPPrices is null");
    }

    //----------------------------------------------------------------------------------------
    /**
     * Method to initiate purchase
     */
    public void MakeRequestPurchase(String purchaseName, String szDeveloperPayload){

        // A new listener per request holds the requested id and payload. This lets the callback
        // report under the requested id when no purchase object comes back, and put the payload
        // into the receipt.
        PayloadPaymentListener plistener = new PayloadPaymentListener(purchaseName, szDeveloperPayload);
    	mIapHelper.a(purchaseName, true, plistener);
    }

    //----------------------------------------------------------------------------------------
    /**
     * Method used to retrieve the currency used
     */
    public String GetCurrency()
    {
        return m_szCurrency == null ? IAPManager.s_szDefaultCurrency : m_szCurrency;
    }

    //----------------------------------------------------------------------------------------
    /**
     * Load Prefs, we need to have m_pIAPIids to load the prefs.
     */
    private void LoadPrefs()
    {
        if (AppConfig.isDebugEnabled())
            Log.d(DEBUG_TAG, "Loading IAP Purchase Data" );
        boolean bShouldInit = true;
        SharedPreferences preferences = m_MainActivity.getSharedPreferences(IAP_SAMSUNG_PREFS, Activity.MODE_PRIVATE);
        // State is read only when both preferences and the id list exist. The array is allocated
        // once and reused on later loads.
        if( preferences != null && m_pIAPIids != null)
        {
            if (m_pProducstState == null)
            {
                m_pProducstState = new int[m_pIAPIids.length];
            }
            for (int i=0;i<m_pIAPIids.length;++i)
            {

                m_pProducstState[i] = preferences.getInt(m_pIAPIids[i], 0);
                Log.d(DEBUG_TAG, "LoadPrefs: m_pProducstState["+i+"] = "+m_pProducstState[i]);
            }
            bShouldInit = false;
        }
        // The fallback sets every state to 0 and also sizes the array from m_pIAPIids.
        if (bShouldInit)
        {
            if (m_pProducstState == null)
            {
                m_pProducstState = new int[m_pIAPIids.length];
            }
            for (int i=0;i<m_pIAPIids.length;++i)
            {
                m_pProducstState[i] = 0;
            }
        }
        if (AppConfig.isDebugEnabled())
            Log.d(DEBUG_TAG, "LoadPrefs: Loading IAP Purchase Data: bShouldInit = " + bShouldInit);

    }
    //----------------------------------------------------------------------------------------
    /**
     * Save Prefs data to keep track of the state of the product
     */
    private void SavePrefs()
    {
        if (AppConfig.isDebugEnabled())
            Log.d(DEBUG_TAG, "SavePrefs: Saving IAP Purchase data" );
        SharedPreferences preferences = m_MainActivity.getSharedPreferences(IAP_SAMSUNG_PREFS, Activity.MODE_PRIVATE);
        if( preferences != null )
        {
            SharedPreferences.Editor editor = preferences.edit();
            if (m_pIAPIids != null)
                for (int i=0;i<m_pIAPIids.length;++i)
                {
                    // The keys are the same ids LoadPrefs reads, so stored states follow each id
                    // even if the order of the list changes.
                    editor.putInt(m_pIAPIids[i], m_pProducstState[i]);
                }
            
            // commit writes synchronously, so the states are on disk when this method returns.
            editor.commit();
        }
    }    
    //----------------------------------------------------------------------------------------
    // callback used by MakeRequestPurchase(String purchaseName, String szDeveloperPayload)
    //----------------------------------------------------------------------------------------

    private class PayloadPaymentListener implements
            e {
        /**
         * Captured at request time so that every outcome can be reported under the id that was
         * asked for.
         */
        final String m_DeveloperPayload;
        final String m_szPurchasedID;

        public PayloadPaymentListener(String sPurchasedItem, String sDeveloperPayload){
            m_DeveloperPayload = sDeveloperPayload;
            m_szPurchasedID = sPurchasedItem;
        }

        /**
         * A code of 0 together with a purchase builds a JSON receipt, passes it to native code
         * when enabled, and reports state 2 under the purchase's own market id. Every other path
         * reports under the requested id: code 1 gives 0, -1002 gives 6, and -1003 gives 9 and
         * forces a native restore. Any other code, a null result, or code 0 without a purchase
         * gives 1.
         */
        @Override
        public void onPayment(com.samsung.android.sdk.iap.lib.c.b_2 iapResult,
                              com.samsung.android.sdk.iap.lib.c.e purchase)
        {
            // Used only for the debug log, joined from whichever of the two objects are non-null.
            String result = "";
            if(iapResult != null){
                result += iapResult.d();
            }
            if(purchase != null){
                result +=  " " + purchase.j();
            }

            if(AppConfig.isDebugEnabled())
                Log.d(DEBUG_TAG, "Purchase finished: " + result);
            if(iapResult != null){
                if(iapResult.a() == 0){
                    if(purchase != null)
                    {
                        String szMarketProductID = purchase.a();
                        // Get Package Name Fron App Context
                        String packageName = m_MainActivity.getPackageName();

                        JSONObject JSONpurchaseTransaction = new JSONObject();

                        // A JSONException is only printed. The receipt is still sent with the
                        // fields that were put before the failure.
                        try
                        {
                            JSONpurchaseTransaction.put("orderID", purchase.k());
                            JSONpurchaseTransaction.put("purchaseTime", purchase.m());
                            JSONpurchaseTransaction.put("packageName", packageName);
                            JSONpurchaseTransaction.put("developerPayload", m_DeveloperPayload);
                            JSONpurchaseTransaction.put("token", purchase.l());

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // The serialized receipt holds orderID, purchaseTime, packageName,
                        // developerPayload and token. The token is also passed separately to the
                        // native callback.
                        String szJsonPurchaseData = JSONpurchaseTransaction.toString();

                        if (IAPManager.isNativeEnabled() )
                        {
                            IAPManager.nativePurchaseReceiptCallback( szJsonPurchaseData, szMarketProductID, purchase.l() );
                        }

                        // Reported after the native receipt callback, so native code has the
                        // receipt before the purchase state changes.
                        IAPManager.PurchaseResponse(szMarketProductID, 2);

                    }
                    else
                        IAPManager.PurchaseResponse(m_szPurchasedID, 1);
                }
                else if(iapResult.a() == 1){
                    IAPManager.PurchaseResponse(m_szPurchasedID, 0);
                }
                else if(iapResult.a() == -1002){
                    IAPManager.PurchaseResponse(m_szPurchasedID, 6);
                }
                else if(iapResult.a() == -1003){
                    IAPManager.PurchaseResponse(m_szPurchasedID, 9);
                    IAPManager.nativeForceRestorePurchases();
                }
                else{
                    IAPManager.PurchaseResponse(m_szPurchasedID, 1);
                }
            }else{
                IAPManager.PurchaseResponse(m_szPurchasedID, 1);
            }
        }
    }

    /**
     * Matches each id in m_pIAPIids against the a() value of every returned item, and the last
     * match wins. A null result or a nonzero code only calls the failure callback with false.
     */
    b_2 mOnGetItemListener = new b_2()
    {

        @Override
            public void onGetItem(
	    com.samsung.android.sdk.iap.lib.c.b_2 result,
	    ArrayList<d> itemList)
            {
                if ( (result==null) || (result.a()!=0) )
                {
                    IAPManager.nativeCheckProductsStateFailedCallback(false);
                }
                else
                {
                    String currency = "";
                    // Rebuilt with empty strings, sized from m_pIAPIids, when CleanUp has nulled
                    // the prices.
                    if(m_pIAPPrices == null)
                    {
                        m_pIAPPrices = new String[m_pIAPIids.length];
                        for(int i=0;i<m_pIAPPrices.length;++i)
                        {
                            m_pIAPPrices[i] = "";
                        }
                    }
                    for ( int i = 0 ; i < m_pIAPPrices.length ; i++ )
                    {
                        d item = null;
                        for ( int j = 0 ; j < itemList.size() ; j++ )
                        {
                            if ( itemList.get(j).a().equals(m_pIAPIids[i]) )
                            {
                                item = itemList.get(j);
                            }
                        }
                        if ( item!=null )
                        {
                            // String.format uses the default locale, so 4.99 may come out as 4,99.
                            // Ids with no matching item keep their previous price.
                            m_pIAPPrices[i] = String.format("%.2f", item.c());
                            // Every matched item overwrites both the local and the stored
                            // currency, so the last match decides. With no match, the callback
                            // gets an empty string and m_szCurrency keeps its old value.
                            currency = m_szCurrency = item.f();
                        }
                    }

                    // The four native callbacks run in this order: currency, prices, success, then
                    // saving the prices and currency.
                    if( AppConfig.isNativeEnabled() )
                    {
                        IAPManager.nativeSetCurrencyCallback(currency);
                        IAPManager.nativeSetPricesCallback(m_pIAPPrices);
                        IAPManager.nativeCheckProductsStateSuccesCallback();
                        IAPManager.nativeSaveLocalPricesAndCurrency();
                    }
                }
            }
    };

    /**
     * Acts only on code 0 with a non-empty inbox. Items whose a() value has no product in
     * IAPManager, or whose product is not isMaintained, are skipped. Each remaining item is
     * reported as state 2, with a native restore callback when enabled. Any other result triggers
     * no callback.
     */
    a_2 mOnGetInboxListener = new a_2()
    {

        @Override
        public void onGetItemInbox(com.samsung.android.sdk.iap.lib.c.b_2 result, ArrayList<c> itemInbox)
        {
            if ( result != null )
            {
                if ( result.a() == 0 )
                {
                    if ( itemInbox != null && itemInbox.size() > 0 )
                    {
                        // Purchase history exists: each owned maintained product is restored
                        for ( c item : itemInbox )
                        {
                            IAPManager.IAPProductData product = IAPManager.getProductById(item.a());
                            if ( product == null || !product.isMaintained )
                                continue;
                            IAPManager.PurchaseResponse(product.id, 2);
                            if ( IAPManager.isNativeEnabled() )
                                IAPManager.nativeRestoreTransactionCallback(product.id);
                        }
                    }
                }
            }
        }

    } ;

}

//----------------------------------------------------------------------------------------

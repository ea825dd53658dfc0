/*
 * Connects the game's payment calls to GoogleBillingUtil through one shared instance. init builds
 * the billing helper and registers mOnGoogleBillingListener, which sets isInit only when setup
 * succeeds. Until then GetSku, pay and consume return without doing anything, while queryInventory
 * reports Fail. Each public method stores its callback in a field and starts an asynchronous
 * billing call, and the listener later routes the outcome to that field. Purchase outcomes also
 * finish payActivity.
 */
package com.fensaren;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fensaren.util.GoogleBillingUtil;
import com.fensaren.util.OnGoogleBillingListener;
import com.xl.data.StarSkuDetail;
import com.xl.lrbattle.google.GooglePayLocalData;
import com.xl.lrbattle.google.PayInfo;
import com.xl.utils.Base64;
import com.xl.utils.Func;
import com.xl.utils.PayLocal;
import com.xl.utils.ReqTask;
import com.xl.utils.StarUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GooglePayCB {
    public static String TAG = "GooglePayCB";
    private static GooglePayCB _instance = null;
    /**
     * Set by init and cleared once setup succeeds, so it hears about setup at most once.
     */
    private GoogleBridge.GoogleBridge_InitcallBack init_callback;
    private GoogleBridge.GoogleBridge_CheckOrdercallBack checkorder_callback;
    private GoogleBridge.GoogleBridge_PaycallBack pay_callback;
    private GoogleBridge.GoogleBridge_GetSkucallBack sku_callback;
    /**
     * Latest activity passed to init, GetSku, queryInventory or consume; toasts are shown on it.
     */
    public Activity context;
    private PayInfo payInfo;
    /**
     * Becomes true only in onSetupSuccess and false again on a setup failure or error.
     */
    private boolean isInit = false;
    private GoogleBillingUtil mBillingClient;
    /**
     * Activity given to pay; it is finished when the purchase ends in success, cancel, failure or
     * error.
     */
    private Activity payActivity;

    public static GooglePayCB getInstance() {
        if (_instance == null) {
            _instance = new GooglePayCB();
        }
        return _instance;
    }


    /**
     * The init callback is stored before the listener is registered, so a setup result can reach
     * it.
     */
    public void init(Activity context, GoogleBridge.GoogleBridge_InitcallBack init_callback) {
        this.context = context;
        this.init_callback = init_callback;

        mBillingClient = GoogleBillingUtil.getInstance().build(context);
        mBillingClient.addOnGoogleBillingListener(context, mOnGoogleBillingListener);


    }

    /**
     * Before setup this returns without calling the callback. Otherwise results arrive in
     * onQuerySuccess or onQuerySuccessSku, or as Fail("") from onFail or onError with the QUERY
     * tag.
     */
    public void GetSku(Activity context, List<String> itemSkuArray, GoogleBridge.GoogleBridge_GetSkucallBack callback) {
        if (!isInit) {
            return;
        }
        this.context = context;
        this.sku_callback = callback;
        GoogleBillingUtil.setSkus(itemSkuArray.toArray(new String[itemSkuArray.size()]), null);
        mBillingClient.queryInventoryInApp(context);
    }

    /**
     * Must be called before pay, which reads payInfo; a later call replaces both values.
     */
    public void setPayData(PayInfo payInfo, GoogleBridge.GoogleBridge_PaycallBack callback) {
        this.payInfo = payInfo;
        this.pay_callback = callback;
    }


    /**
     * Returns silently before setup, so pay_callback is never called in that case. The order
     * fields are copied from payInfo and saved through PayLocal before any purchase starts.
     */
    public void pay(Activity currentAct) {
        if (!isInit) {
            return;
        }
        this.payActivity = currentAct;

        GooglePayLocalData localData = new GooglePayLocalData();
        localData.acid = StarUtils.getACId(currentAct);
        localData.cporderid = payInfo.cporderid;
        localData.price = payInfo.price;
        localData.fpid = payInfo.fpid;
        localData.openid = payInfo.openid;
        localData.zoneid = payInfo.zoneid;
        localData.sign = payInfo.sign;

        PayLocal.saveFile(payActivity, localData, new ReqTask.Delegate() {
            @Override
            public void execute(String result) {
                Func.log("GooglePayCB","pay.execute:" + result + ",payInfo.fpid=" + payInfo.fpid);
                try {
                    JSONObject res = new JSONObject(result);
                    // The purchase starts only if the delegate's result is JSON with a "payid"
                    // key. A missing key or unparsable text only shows a toast and leaves
                    // pay_callback uncalled.
                    if (res.has("payid")) {
                        mBillingClient.purchaseInApp(payActivity, payInfo.fpid);
                    } else {
                        Toast.makeText(context, "payid is null", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "get payid fail", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });

    }


    // 客户端验证订单
    public void queryInventory(Activity currentAct, GoogleBridge.GoogleBridge_CheckOrdercallBack callBack) {
        // Context and callback are stored before the setup check. Without setup the callback gets
        // Fail at once instead of waiting for the listener.
        this.context = currentAct;
        this.checkorder_callback = callBack;
        if (!isInit) {
            if (callBack != null) {
                callBack.Fail();
            }
            return;
        }

        // onRecheck and onRecheckEmpty below are the listener methods that pass the query results
        // on to checkorder_callback.
        mBillingClient.queryPurchasesInApp(currentAct);
    }

    /**
     * Does nothing before setup, and onConsumeSuccess below ignores the result, so the caller gets
     * no confirmation.
     */
    public void consume(Activity currentAct, String token) {
        if (!isInit) {
            return;
        }

        this.context = currentAct;
        mBillingClient.consumeAsync(currentAct, token);
    }

    /**
     * Single listener for all billing results; it dispatches each result to whichever callback
     * field is set at that moment.
     */
    private OnGoogleBillingListener mOnGoogleBillingListener = new OnGoogleBillingListener() {

        @Override
        public void onSetupSuccess(boolean oneTimeProductsSupported) {
            isInit = true;
            if (init_callback != null) {
                init_callback.Success();
            }

            // All callbacks are cleared after setup. Any callback registered before setup finished
            // is dropped and must be set again by the next call.
            init_callback = null;
            sku_callback = null;
            checkorder_callback = null;
            pay_callback = null;
        }

        @Override
        public void onQuerySuccess(String type, List<ProductDetails> detailsList,
                                   boolean oneTimeProductsSupported) {
            List<JSONObject> skuDetailList = new ArrayList<JSONObject>();
            for (ProductDetails details : detailsList) {
                StarSkuDetail skuDetail = new StarSkuDetail();
                skuDetail.fpid = details.getProductId();
                skuDetail.price_info = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                skuDetail.productName = details.getName();
                skuDetail.productInfo = details.getDescription();
                // Micros are divided by one million and shown with two decimals, so 4990000 micros
                // gives "4.99". The formatting follows the device's default locale.
                skuDetail.price = String.format("%.2f",details.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f);
                skuDetail.currency = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                skuDetailList.add(skuDetail.toJson());
            }
            if (sku_callback != null) {
                sku_callback.Success(skuDetailList);
            }
        }

        @Override
        public void onQuerySuccessSku(String type, List<SkuDetails> detailsList,
                                      boolean oneTimeProductsSupported) {
            List<JSONObject> skuDetailList = new ArrayList<JSONObject>();
            for (SkuDetails details : detailsList) {
                // A locale is picked only when its country code begins the price text; otherwise
                // the price is split with the regular expression below.
                Locale locale = findLocale(details.getPrice());
                // Commas become dots first, so "€1,99" is handled as "€1.99".
                String price = details.getPrice().replace(",", ".");
                String info = "$";
                if (locale != null) {
                    // The symbol of that locale's currency is removed and the rest is parsed with
                    // the locale's currency format, then rewritten with two decimals and a dot. If
                    // parsing fails, the stripped text is kept.
                    info = Currency.getInstance(locale).getSymbol();
                    try
                    {
                        price = price.replace(info, "");
                        System.out.println("locale:" + locale);
                        System.out.println("priceClean:" + price);

                        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                        Number n =  format.parse(price);
                        double aDouble = n.doubleValue();
                        price = String.format("%.2f", aDouble);
                        price = price.replace(",", ".");
                    }
                    catch(ParseException p){
                        p.printStackTrace();
                        price = price.replace(",", ".");
                    }
                } else {
                    // No matching locale: split the numeric part from the currency text
                    Matcher matcher = Pattern.compile("[0-9]*\\.[0-9]*").matcher(price);
                    // The pattern needs a dot. "€1.99" gives price "1.99" and info "€", and "4.99"
                    // alone gives info "$". "¥500" has no dot, so info stays "$" and the price
                    // keeps the whole text.
                    if (matcher.find()) {
                        info = price.replace(matcher.group(), "");
                        price = matcher.group();
                        if (info.equals("")) {
                            info = "$";
                        }
                    }
                }
                StarSkuDetail skuDetail = new StarSkuDetail();
                skuDetail.fpid = details.getSku();
                // Here price_info holds the currency text, unlike onQuerySuccess, where it holds
                // the full formatted price.
                skuDetail.price_info = info;
                skuDetail.price = price;
                skuDetail.currency = details.getPriceCurrencyCode();
                skuDetailList.add(skuDetail.toJson());
            }
            if (sku_callback != null) {
                sku_callback.Success(skuDetailList);
            }
        }

        @Override
        public void onConsumeSuccess(String purchaseToken, boolean oneTimePurchaseSupported) {

        }

        @Override
        public void onAcknowledgePurchaseSuccess(boolean oneTimePurchaseSupported) {

        }

        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean oneTimePurchaseSupported) {
            // Only purchases of type "inapp" are reported; for other or null types neither the
            // callback nor payActivity is touched.
            String type = mBillingClient.getSkuType(purchase);//来自客户端的支付回调
            log("onPurchaseSuccess skuType:" + type);

            if (type != null) {
                if (type.equals("inapp")) {
                    GooglePayLocalData localData = new GooglePayLocalData();
                    // The raw purchase JSON and the signature are Base64-encoded and sent with the
                    // token as one JSON string.
                    localData.purchaseData = Base64.encodeBytes(purchase.getOriginalJson().getBytes());
                    localData.signature = Base64.encodeBytes(purchase.getSignature().getBytes());
                    localData.token = purchase.getPurchaseToken();
                    if (pay_callback != null) {
                        pay_callback.Success(localData.toJson().toString(), "pay success");
                    }

                    // payActivity is finished even when no pay callback is set.
                    payActivity.finish();
                }
            }
            return true;
        }

        @Override
        public void onBillingServiceDisconnected() {

        }

        @Override
        public boolean onRecheck(Purchase purchase, boolean oneTimePurchaseOfferSupported, int queryCount, int queryTotal) {

            // Each non-null purchase is reported as paid, with queryCount and queryTotal passed on
            // as current and all, and its purchase state placed in status.
            if(purchase != null) {
                GooglePayLocalData localData = new GooglePayLocalData();
                localData.purchaseData = Base64.encodeBytes(purchase.getOriginalJson().getBytes());
                localData.signature = Base64.encodeBytes(purchase.getSignature().getBytes());
                localData.token = purchase.getPurchaseToken();
                localData.status = purchase.getPurchaseState();
                if(checkorder_callback != null){
                    checkorder_callback.Success(true, localData, queryCount, queryTotal);
                }
            }
            return false;
        }

        @Override
        public void onRecheckEmpty() {
            // Finding no purchases is reported as Fail.
            if (checkorder_callback != null) {
                checkorder_callback.Fail();
            }
        }

        @Override
        public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean oneTimePurchaseSupported) {

            // SETUP failures clear isInit, and they reach init_callback only while it is still
            // set, that is, before any setup success.
            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.SETUP) {
                isInit = false;
                if (init_callback != null) {
                    init_callback.Fail();
                }
            } else if (tag == GoogleBillingUtil.GoogleBillingListenerTag.QUERY) {
                if (sku_callback != null) {
                    sku_callback.Fail("");
                }
            } else if (tag == GoogleBillingUtil.GoogleBillingListenerTag.PURCHASE) {
                // The user's cancel maps to Cancel with no toast, and any other code maps to Fail
                // plus a toast showing the code.
                if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    if (pay_callback != null) {
                        pay_callback.Cancel();
                    }
                    payActivity.finish();
                } else {
                    if (pay_callback != null) {
                        pay_callback.Fail("info == null");
                    }
                    // context is the last activity stored by the other calls, which may differ
                    // from payActivity.
                    Toast.makeText(context, "PurchaseFail:" + responseCode, Toast.LENGTH_LONG).show();
                    payActivity.finish();
                }
            }
        }


        @Override
        public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean oneTimePurchaseSupported) {


            // Same routing as onFail, except that a purchase error never maps to Cancel and its
            // toast shows no code.
            if (tag == GoogleBillingUtil.GoogleBillingListenerTag.SETUP) {
                isInit = false;
                if (init_callback != null) {
                    init_callback.Fail();
                }

            } else if (tag == GoogleBillingUtil.GoogleBillingListenerTag.QUERY) {
                if (sku_callback != null) {
                    sku_callback.Fail("");
                }
            } else if (tag == GoogleBillingUtil.GoogleBillingListenerTag.PURCHASE) {

                if (pay_callback != null) {
                    pay_callback.Fail("info == null");
                }
                Toast.makeText(context, "PurchaseError", Toast.LENGTH_LONG).show();
                payActivity.finish();
            }
        }
    };

    /**
     * Returns the first available locale that has a currency and whose country code is a prefix of
     * the price text, or null if none matches.
     */
    private Locale findLocale(String price) {
        Locale[] locales = Locale.getAvailableLocales();
        for (Locale locale : locales) {
            try {
                // Skips locales without a currency (throws)
                Currency.getInstance(locale);
                if (price.startsWith(locale.getCountry())) {
                    return locale;
                }
            } catch (Exception err) {
            }
        }
        return null;
    }

    /**
     * Releases billing through GoogleBillingUtil's shared instance; isInit and the callbacks are
     * left as they were.
     */
    public void onDestroy(Activity mActivity) {
        GoogleBillingUtil.getInstance().onDestroy(mActivity);
    }

    /**
     * Logs at error level under the tag "StarSDK", with TAG as a prefix.
     */
    private void log(String log) {
        Log.e("StarSDK", TAG + "." + log);
    }
}

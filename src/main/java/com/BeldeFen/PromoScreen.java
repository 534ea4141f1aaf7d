/*
 * Shows the premium upgrade offer. It picks a regular, 25% or 50% variant from a saved impression
 * count, then runs the in-app purchase through IabHelper. onCreate reads the display and bookmark
 * settings and logs one analytics event for the offer shown. It then starts billing setup, whose
 * callback registers a purchase-update receiver and queries inventory. Each upgrade handler logs
 * an event, locks the buttons and launches a purchase for its SKU; mPurchaseFinishedListener
 * either unlocks them after a failure or records premium in the shared preferences and finishes.
 * The "onResumeResponse" preference is set to "settings_change" on creation and overwritten with
 * "remove_ads" after a purchase.
 */
package com.BeldeFen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BeldeFen.util.IabBroadcastReceiver;
import com.BeldeFen.util.IabHelper;
import com.BeldeFen.util.IabHelper.IabAsyncInProgressException;
import com.BeldeFen.util.IabResult;
import com.BeldeFen.util.Inventory;
import com.BeldeFen.util.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PromoScreen extends Activity implements IabBroadcastReceiver.IabBroadcastListener{
	
	/**
	 * Same preferences file name as RewardScreen, so both screens read and write one store of
	 * settings.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	private FirebaseAnalytics mFirebaseAnalytics;
	
	String strShowPeopleChoices = "none"; 
	String strCurrentVolume = ""; 
	String strBookmark = ""; 

	String strTopDescNoSale = "Upgrade now and get ALL CONTENT UNLOCKED with NO ADS.";
	String strNextDescNoSale = "";
	String strTopDescSale1 = "A sale only comes around once in a while, so now\u2019s a great time to upgrade! With Premium get ALL CONTENT UNLOCKED with NO ADS.";
	String strNextDescSale1 = "";
	String strTopDescSale2 = "You now have a shot at the best deal possible. Get it now before it's gone! With Premium get ALL CONTENT UNLOCKED with NO ADS.";
	String strNextDescSale2 = "";

	/**
	 * Impression counts that pick the sale tier in onCreate: exactly 2 or 4 shows the 25% sale,
	 * anything above 4 shows the 50% sale, and 1 or 3 shows no sale.
	 */
	int iLowSaleTrigger = 2;
	int iHighSaleTrigger = 4;

	String strpromoBtn = "Upgrade now! ($9.99)";
	String strpromoBtnSale1 = "25% Off Upgrade!";
	String strpromoBtnSale2 = "50% Off Upgrade! Best deal possible!";

	/**
	 * Starts as "cancel" and becomes "remove_ads" once a premium purchase succeeds, when it is
	 * saved as the "onResumeResponse" preference.
	 */
	String strActivityResult = "cancel";

	AlertDialog alert;

	/**
	 * Holds the last sound player so StartSoundEffect can release it before creating the next one.
	 */
	MediaPlayer mp_sound_effect;

	private static final String TAG = "com.BeldeFen";

	IabHelper mHelper;
	IabBroadcastReceiver mBroadcastReceiver;
	
	/**
	 * Base SKU; the two sale purchases use this id with "1" or "2" appended, giving "destroy_ads1"
	 * and "destroy_ads2", and mPurchaseFinishedListener matches all three forms.
	 */
	static final String SKU_remove_ads = "destroy_ads";
	final int iCoins_1 = 5; 
	final int iCoins_2 = 18; 
	final int iCoins_3 = 70; 
	final int iLuck_1 = 5; 
	final int iLuck_2 = 18; 
	final int iLuck_3 = 75; 

	static final String SKU_buy_coins_1 = "buy_coins_1";
	static final String SKU_buy_coins_2 = "buy_coins_2";
	static final String SKU_buy_coins_3 = "buy_coins_3";
	static final String SKU_buy_luck_1 = "buy_luck_1";
	static final String SKU_buy_luck_2 = "buy_luck_2";
	static final String SKU_buy_luck_3 = "buy_luck_3";
	static final String SKU_library_key = "library_key";

	String strFrom = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.promo_screen);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Fullscreen defaults to on when the setting has never been saved.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		boolean bFullScreen = settings.getBoolean("bFullScreen", true);
		if(bFullScreen){
			setFullscreen(true);
		}
		else{
			setFullscreen(false);
		}

		// Resets the response to "settings_change" each time the screen opens; only a completed
		// purchase later replaces it.
		settings.edit().putString("onResumeResponse", result).apply();

		strCurrentVolume = settings.getString("currentVolume", "null_volume");
		// The bookmark key is per volume, e.g. volume "2" reads "savedBookmarkPaladins2"; both
		// values form the "section" string sent with every analytics event here.
		strBookmark = settings.getString("savedBookmarkPaladins" + strCurrentVolume, "null_bookmark");

		UpdateStrings();

		// Callers that omit the extra, such as Reference, get false, log "sale_not_possible" and
		// never advance the impression counter.
		boolean bSaleAllowed = getIntent().getBooleanExtra("bSaleAllowed", false);

		if(bSaleAllowed){

			int iSaleImpressions = settings.getInt("iSaleImpressions", 0);
			// Counted before the tier check, so the first allowed visit is 1 and shows no sale;
			// visits 2 and 4 show 25% off, visit 3 none, and visit 5 onward 50% off.
			iSaleImpressions++;

			if(iSaleImpressions == iLowSaleTrigger || iSaleImpressions == iHighSaleTrigger){

				Bundle paramsFB = new Bundle();
				paramsFB.putString("section", "" + strCurrentVolume + "," + strBookmark);
				mFirebaseAnalytics.logEvent("Sale_1", paramsFB);
				TwentyFiveSale();
			}
			else if(iSaleImpressions > iHighSaleTrigger){

				Bundle paramsFB = new Bundle();
				paramsFB.putString("section", "" + strCurrentVolume + "," + strBookmark);
				mFirebaseAnalytics.logEvent("Sale_2", paramsFB);
				FiftySale();
			}
			else{
				//No Sale

				Bundle paramsFB = new Bundle();
				paramsFB.putString("section", "" + strCurrentVolume + "," + strBookmark);
				mFirebaseAnalytics.logEvent("No_Sale", paramsFB);
			}

			// Saved after the branch, so the count grows on every allowed visit with no cap or
			// reset here.
			settings.edit().putInt("iSaleImpressions", iSaleImpressions).apply();
		}
		else{
			//Sale not possible

			Bundle paramsFB = new Bundle();
			paramsFB.putString("section", "" + strCurrentVolume + "," + strBookmark);
			mFirebaseAnalytics.logEvent("sale_not_possible", paramsFB);
		}


		// Only the regular button's text is set here; the sale methods set their own button text
		// and hide this one.
		Button btn = (Button) findViewById(R.id.promoBtn);
		btn.setText(strpromoBtn);

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// The listener runs later; it returns early on failure, or when onDestroy has already
		// nulled mHelper, so no receiver is registered for a closed screen.
		mHelper.startSetup(new
			IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) 
				{
					if (!result.isSuccess()) {
						return;
					}
					if (mHelper == null) {
						return;
					}

					// Registered only after a successful setup, which is why onDestroy checks
					// mBroadcastReceiver for null before unregistering.
					mBroadcastReceiver = new IabBroadcastReceiver(PromoScreen.this);
					IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
					registerReceiver(mBroadcastReceiver, broadcastFilter);

					try {
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} 
					catch (IabAsyncInProgressException e) 
					{
						SimpleAlertNotification("Error querying inventory.", "Another async operation in progress.", "low_self_esteem_icon");
					}
				}
			});	
    }

	/**
	 * Sets the no-sale description; TwentyFiveSale and FiftySale run after it and replace this
	 * text when a sale applies.
	 */
	public void UpdateStrings(){

		TextView topText = (TextView) findViewById(R.id.topText);
		topText.setText(strTopDescNoSale + "\n\n" + strNextDescNoSale);
	}

	/**
	 * Regular-price purchase with request code 10001 and payload "sku_premium"; the two sale
	 * handlers differ only in SKU suffix, request code and payload.
	 */
	public void upgradeNoSale(View view){
		
		Bundle paramsFB = new Bundle();
		paramsFB.putString("section", "" + strCurrentVolume + "," + strBookmark);
		mFirebaseAnalytics.logEvent("onPremiumPurchase", paramsFB);
		
		// mHelper is set in onCreate and nulled only in onDestroy, so null here means the helper
		// was already disposed.
		if (mHelper == null){
			msgPurchaseNotReady();
			return;
		}

		// Re-enabled by the purchase listener on failure and by the consume listener on success; a
		// successful premium purchase finishes the screen instead.
		LockButtons();

		try{
			mHelper.launchPurchaseFlow(this, SKU_remove_ads, 10001, mPurchaseFinishedListener, "sku_premium");
		}
		catch(Exception e){
			msgPurchaseNotReady();
		}     
	}
	
	/**
	 * Same flow as upgradeNoSale for SKU "destroy_ads1", request code 10002.
	 */
	public void upgradeSale1(View view){
		
		Bundle paramsFB = new Bundle();
		paramsFB.putString("section", "" + strCurrentVolume + "," + strBookmark);
		mFirebaseAnalytics.logEvent("onPremiumPurchase", paramsFB);
		
		if (mHelper == null){
			msgPurchaseNotReady();
			return;
		}

		LockButtons();

		try {
			mHelper.launchPurchaseFlow(this, SKU_remove_ads + "1", 10002, mPurchaseFinishedListener, "sku_premium1");
		} catch (Exception e){
			msgPurchaseNotReady();
		}
	}
	
	/**
	 * Same flow as upgradeNoSale for SKU "destroy_ads2", request code 10003.
	 */
	public void upgradeSale2(View view){
		
		Bundle paramsFB = new Bundle();
		paramsFB.putString("section", "" + strCurrentVolume + "," + strBookmark);
		mFirebaseAnalytics.logEvent("onPremiumPurchase", paramsFB);
		
		if (mHelper == null){
			msgPurchaseNotReady();
			return;
		}
		
		LockButtons();

		try {

			mHelper.launchPurchaseFlow(this, SKU_remove_ads + "2", 10003, mPurchaseFinishedListener, "sku_premium2");
		} catch (Exception e){
				msgPurchaseNotReady(); 
		}
	}
	
	/**
	 * Turns the screen into the 25% offer: sale image, the twenty_five_off badge shown, sale text,
	 * and promoBtn swapped for promoBtnSale1.
	 */
	public void TwentyFiveSale(){
		
		ImageView promoImage = (ImageView) findViewById(R.id.promo_image);
		promoImage.setImageResource(R.drawable.premium_upgrade_small_sale);
		
		ImageView twentyFive = (ImageView) findViewById(R.id.twenty_five_off);
		twentyFive.setVisibility(View.VISIBLE);
		
		TextView topText = (TextView) findViewById(R.id.topText);
		topText.setText(strTopDescSale1 + "\n\n" + strNextDescSale1);
		
		Button btnPreviousSale = (Button) findViewById(R.id.promoBtn);
		btnPreviousSale.setVisibility(View.GONE);
		
		Button btnNewSale = (Button) findViewById(R.id.promoBtnSale1);
		btnNewSale.setVisibility(View.VISIBLE);
		btnNewSale.setText(strpromoBtnSale1);
	}
	
	/**
	 * Turns the screen into the 50% offer, mirroring TwentyFiveSale with the fifty_off badge and
	 * promoBtnSale2.
	 */
	public void FiftySale(){
		
		ImageView promoImage = (ImageView) findViewById(R.id.promo_image);
		promoImage.setImageResource(R.drawable.premium_upgrade_small_sale);
		
		ImageView fiftyOff = (ImageView) findViewById(R.id.fifty_off);
		fiftyOff.setVisibility(View.VISIBLE);
		
		TextView topText = (TextView) findViewById(R.id.topText);
		topText.setText(strTopDescSale2 + "\n\n" + strNextDescSale2);
		
		Button btnPreviousSale = (Button) findViewById(R.id.promoBtn);
		btnPreviousSale.setVisibility(View.GONE);
		
		Button btnNewSale = (Button) findViewById(R.id.promoBtnSale2);
		btnNewSale.setVisibility(View.VISIBLE);
		btnNewSale.setText(strpromoBtnSale2);
	}
	
	public void endActivity(View view){

		// StartSoundEffect returns at once for "button", so closing plays no sound.
		StartSoundEffect("button");
		finish();
	}

	public void SimpleAlertNotification(String strMessage, String strReason, String strIconName){
		
		// getIdentifier returns 0 when no drawable has that name, which leaves the dialog without
		// an icon.
		int ResIconID = getResources().getIdentifier(strIconName, "drawable", getPackageName()); 

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Not cancelable, so only the OK button dismisses the dialog; its empty handler relies on
		// the button's default dismissal.
		builder.setTitle(strMessage)
			.setMessage(strReason)
			.setIcon(ResIconID)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			})
			.show();
	}

	/**
	 * Disables all three purchase buttons and the close button, so no second purchase flow or exit
	 * starts while one is in progress.
	 */
	public void LockButtons(){
		

		Button promoBtn = (Button) findViewById(R.id.promoBtn);
		promoBtn.setEnabled(false);
		Button promoBtnSale1 = (Button) findViewById(R.id.promoBtnSale1);
		promoBtnSale1.setEnabled(false);
		Button promoBtnSale2 = (Button) findViewById(R.id.promoBtnSale2);
		promoBtnSale2.setEnabled(false);
		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setEnabled(false);
		
	}
	
	public void UnlockButtons(){
		
		Button promoBtn = (Button) findViewById(R.id.promoBtn);
		promoBtn.setEnabled(true);
		Button promoBtnSale1 = (Button) findViewById(R.id.promoBtnSale1);
		promoBtnSale1.setEnabled(true);
		Button promoBtnSale2 = (Button) findViewById(R.id.promoBtnSale2);
		promoBtnSale2.setEnabled(true);
		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setEnabled(true);
		
	}
	
	public void msgPurchaseNotReady(){
		
		// Uses the application context and top gravity; shown when the helper is gone or launching
		// the purchase flow throws.
		Context context = getApplicationContext();
		Toast toast = Toast.makeText(context, "Store connection down. Please try later.", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

		// The helper takes results for its own purchase requests; any request it does not handle
		// goes to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
		{			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
											 Inventory inventory) {
			// Only guards against a disposed helper; the inventory contents are not read on this
			// screen.
			if (mHelper == null) return;
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (mHelper == null) return;

			// A failure shows an alert and re-enables the buttons so the user can retry or close.
			if (result.isFailure()) {
				SimpleAlertNotification("Purchase Failed", "Your purchase failed. This might be because you already own the product. Try 'Restore Purchases' from the main menu.", "tiny_icon");
				UnlockButtons();
				return;
			}  

			// Each of the three premium SKUs records the same outcome: response "remove_ads", both
			// "destroy_ads" and "premium" flags true, then the screen finishes.
			if (purchase.getSku().equals(SKU_remove_ads)) {

				strActivityResult = "remove_ads";
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				settings.edit().putString("onResumeResponse", strActivityResult).apply();

				settings.edit().putBoolean("destroy_ads", true).apply();
				settings.edit().putBoolean("premium", true).apply();

				finish();
			}

			if (purchase.getSku().equals(SKU_remove_ads + "1")) {

				strActivityResult = "remove_ads";
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				settings.edit().putString("onResumeResponse", strActivityResult).apply();

				settings.edit().putBoolean("destroy_ads", true).apply();
				settings.edit().putBoolean("premium", true).apply();

				finish();
			}

			if (purchase.getSku().equals(SKU_remove_ads + "2")) {

				strActivityResult = "remove_ads";
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				settings.edit().putString("onResumeResponse", strActivityResult).apply();

				settings.edit().putBoolean("destroy_ads", true).apply();
				settings.edit().putBoolean("premium", true).apply();

				finish();
			}
		}
	};

	/**
	 * On a successful consume the buttons are re-enabled.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (mHelper == null) return;

			if (result.isSuccess()) {

				UnlockButtons();
			}

		}
	};

	String strPayload = "";

	/**
	 * Compares the purchase's developer payload with strPayload, ignoring case.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		if (payload.equalsIgnoreCase(strPayload)){
			return true;
		}
		else
			return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}

		// Disposing and nulling the helper makes any callback still pending return early through
		// its mHelper null check.
		if (mHelper != null) {
			mHelper.disposeWhenFinished();
			mHelper = null;
		}

	}

	/**
	 * Field initializers run before onCreate, so this value is already set when onCreate stores it
	 * as the response.
	 */
	String result = "settings_change";

	@Override
	public void receivedBroadcast() {

		// Re-queries inventory when purchases change; a query that overlaps one still running is
		// ignored.
		try 
		{
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} 
		catch (IabAsyncInProgressException e) 
		{
		}
	}

	private void setFullscreen(boolean fullscreen) {
		// OR sets the fullscreen bit and AND with the complement clears it, leaving other window
		// flags untouched; setAttributes applies the change.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (fullscreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		getWindow().setAttributes(attrs);
	}
	
	private void StartSoundEffect(final String effect){
		
		if(effect.equalsIgnoreCase("button"))
			return;
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		boolean bVolumeOn = settings.getBoolean("bVolumeOn", true);
		
		if(!bVolumeOn)
			return;
		
		// Releases the previous player first so repeated effects don't hold several MediaPlayer
		// instances.
		if(mp_sound_effect != null){
			
			mp_sound_effect.release();
			mp_sound_effect = null;		
		}					

		// Unknown effect names fall back to the click sound.
		if(effect.equalsIgnoreCase("button")) 
			mp_sound_effect = MediaPlayer.create(PromoScreen.this, R.raw.click_sound);
		else if(effect.equalsIgnoreCase("achievement_small")) 
			mp_sound_effect = MediaPlayer.create(PromoScreen.this, R.raw.achievement_small);
		else if(effect.equalsIgnoreCase("achievement_large")) 
			mp_sound_effect = MediaPlayer.create(PromoScreen.this, R.raw.achievement_large);
		else if(effect.equalsIgnoreCase("coins")) 
			mp_sound_effect = MediaPlayer.create(PromoScreen.this, R.raw.coins);
		else
			mp_sound_effect = MediaPlayer.create(PromoScreen.this, R.raw.click_sound);
							
		mp_sound_effect.start();
		
		// Each player releases itself when playback completes.
		mp_sound_effect.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{ 
			public void onCompletion(MediaPlayer mp)
			{
				mp.release();
			}
		});
	}	
}

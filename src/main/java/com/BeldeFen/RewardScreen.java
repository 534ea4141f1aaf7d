/*
 * Shows a reward summary built from intent extras (title, description, image, points, coins, luck,
 * a multiplier and whether to show totals) next to the player's saved totals, which it only reads.
 * Premium users get no coin row and, when the reward carries no luck, an extra bonus-luck line.
 * Both exit handlers write an "onResumeResponse" preference before finishing: "reward" or
 * "go_to_wc_series".
 */
package com.BeldeFen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RewardScreen extends Activity {

	public static final String PREFS_NAME = "MyPrefsFile";
	
	/**
	 * Response written by endActivity; goToSeries writes its own value instead.
	 */
	String result = "reward";
	
	MediaPlayer mp_sound_effect;
	
	String rew_title = "none";
	String rew_desc = "none";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_screen);
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);		
		// Saved totals are only displayed; nothing here adds the reward to them.
		int points = settings.getInt("points", 0);
		int coins = settings.getInt("coins", 0);
		int luck = settings.getInt("luck", 0);
			
		rew_title = getIntent().getStringExtra("rew_title");
		rew_desc = getIntent().getStringExtra("rew_desc");
		int rew_points = getIntent().getIntExtra("rew_points", 0);
		int rew_coins = getIntent().getIntExtra("rew_coins", 0);
		int rew_luck = getIntent().getIntExtra("rew_luck", 0);
		int resID = getIntent().getIntExtra("resID", 0);
		// Missing extras give a plain reward: multiplier 1 and totals shown.
		int iRewardModifier = getIntent().getIntExtra("iRewardModifier", 1);
		boolean bShowTotals = getIntent().getBooleanExtra("bShowTotals", true);
		
		ImageView imgReward = (ImageView) findViewById(R.id.rew_image);
		imgReward.setImageResource(resID);
		
		TextView txtRewTitle = (TextView) findViewById(R.id.rew_title);
		txtRewTitle.setText(rew_title);
		
		TextView txtRewDesc = (TextView) findViewById(R.id.rew_desc);
		txtRewDesc.setText(rew_desc);
		
		TextView txtRewPoints = (TextView) findViewById(R.id.txtPoints);
			
		if(bShowTotals)
			txtRewPoints.setText("+ " + rew_points + " (" + points + " total)");
		else
			txtRewPoints.setText("+ " + rew_points);
			
		boolean premium = settings.getBoolean("premium", false);
		
		if(!premium){
			TextView txtRewCoins = (TextView) findViewById(R.id.txtCoins);
			
			// A multiplier above 1 shows the product, e.g. 5 coins with modifier 3 and 40 saved
			// reads "+ 5 x 3 = 15 (40)"; at 1 or below it reads "+ 5 (40 total)".
			if(iRewardModifier > 1){
				
				if(bShowTotals)
					txtRewCoins.setText("+ " + rew_coins + " x " + iRewardModifier + " = " + (rew_coins * iRewardModifier) + " (" + coins + ")");
				else
					txtRewCoins.setText("+ " + rew_coins + " x " + iRewardModifier + " = " + (rew_coins * iRewardModifier));
			}
			else{
			
				if(bShowTotals)
					txtRewCoins.setText("+ " + rew_coins + " (" + coins + " total)");
				else
					txtRewCoins.setText("+ " + rew_coins);
			}
		}
		else{
			// Premium hides the whole coin row.
			View coinContainer = findViewById(R.id.coin_container);
			coinContainer.setVisibility(View.GONE);
		}
			
		TextView txtRewLuck = (TextView) findViewById(R.id.txtLuck);
		
		TextView txtLuckBonus = (TextView) findViewById(R.id.txtLuck2);
		// Hidden by default; only the premium zero-luck case below shows it.
		txtLuckBonus.setVisibility(View.GONE);
		
		if(iRewardModifier > 1){
			
			if(bShowTotals)
				txtRewLuck.setText("+ " + rew_luck + " x " + iRewardModifier + " = " + (iRewardModifier * rew_luck) + " (" + luck + ")");
			else
				txtRewLuck.setText("+ " + rew_luck + " x " + iRewardModifier + " = " + (iRewardModifier * rew_luck) );
		}
		else{
			
			if(bShowTotals)
				txtRewLuck.setText("+ " + rew_luck + " (" + luck + " total)");
			else
				txtRewLuck.setText("+ " + rew_luck);
		}
			
		// Applies to premium with zero or negative luck and replaces any multiplier text: with
		// rew_luck 0 and 7 saved, the row reads "+ 0" and the bonus line "Premium Bonus Luck: 1
		// (7)".
		if(premium && rew_luck < 1){
			
			txtLuckBonus.setVisibility(View.VISIBLE);
			txtRewLuck.setText("+ " + rew_luck);
			
			if(bShowTotals)
				txtLuckBonus.setText("Premium Bonus Luck: 1 (" + luck + ")");
			else
				txtLuckBonus.setText("Premium Bonus Luck: 1");
		}
	}
	
	public void endActivity(View view){
		
		// The sound starts before the response is saved and the screen finishes.
		StartSoundEffect("button");
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		settings.edit().putString("onResumeResponse", result).apply();
		
		finish();
	}
	
	public void goToSeries(View view){

		StartSoundEffect("button");

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		settings.edit().putString("onResumeResponse", "go_to_wc_series").apply();

		finish();
	}
	
	/**
	 * Skips when volume is off, releases any earlier player, picks the clip by name with the click
	 * sound as fallback, and lets the player release itself when it completes.
	 */
	private void StartSoundEffect(final String effect){
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		boolean bVolumeOn = settings.getBoolean("bVolumeOn", true);
		
		if(!bVolumeOn)
			return;
		
		if(mp_sound_effect != null){
			
			mp_sound_effect.release();
			mp_sound_effect = null;		
		}					

		if(effect.equalsIgnoreCase("button")) 
			mp_sound_effect = MediaPlayer.create(RewardScreen.this, R.raw.click_sound);
		else if(effect.equalsIgnoreCase("achievement_small")) 
			mp_sound_effect = MediaPlayer.create(RewardScreen.this, R.raw.achievement_small);
		else if(effect.equalsIgnoreCase("achievement_large")) 
			mp_sound_effect = MediaPlayer.create(RewardScreen.this, R.raw.achievement_large);
		else if(effect.equalsIgnoreCase("coins")) 
			mp_sound_effect = MediaPlayer.create(RewardScreen.this, R.raw.coins);
		else
			mp_sound_effect = MediaPlayer.create(RewardScreen.this, R.raw.click_sound);
							
		mp_sound_effect.start();
		
		mp_sound_effect.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{ 
			public void onCompletion(MediaPlayer mp)
			{
				mp.release();
			}
		});
	}
}

/*
 * Shows the reference layout; its close handler finishes the activity, and its store handler opens
 * PromoScreen without extras, so that screen's bSaleAllowed reads false.
 */
package com.BeldeFen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Reference extends Activity{	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.reference_screen);
	}
	
	public void endActivity(View view){
		
		finish();
	}
	
	public void OpenStoreScreen(View view){
		
		startActivity(new Intent(Reference.this, PromoScreen.class));
	}	
}

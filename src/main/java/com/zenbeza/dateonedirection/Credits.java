/*
 * Shows the credits screen and turns taps on its two buttons and two link images into outside
 * intents: an email chooser for the contact address, the store listing for this app's package, and
 * two web pages. An analytics session runs from onStart to onStop. onDestroy unbinds the drawables
 * under the root layout.
 */
package com.zenbeza.dateonedirection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.vanteon.uiscaling.UIScaler;

public class Credits extends Activity implements View.OnClickListener
{
	Button bContact, bRate;
	ImageView imgLink1, imgLink2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits);
		
		initialiseViewAndSound();
		
	}

	private void initialiseViewAndSound()
	{
		bContact = (Button) findViewById(R.id.btnCreditsContact);
		bRate = (Button) findViewById(R.id.btnCreditsRate);
		imgLink1 = (ImageView) findViewById(R.id.iLink1);
		imgLink2 = (ImageView) findViewById(R.id.iLink2);
		
		bContact.setOnClickListener(this);
		bRate.setOnClickListener(this);
		imgLink1.setOnClickListener(this);
		imgLink2.setOnClickListener(this);
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		UIScaler.unbindDrawables(findViewById(R.id.rlCredits));
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnCreditsContact:
				// The message/rfc822 type asks for apps that handle email, and createChooser lets
				// the user pick one each time.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"contact@studio.example"});
				Intent mailer = Intent.createChooser(intent, null);
                startActivity(mailer);
				break;
				
			case R.id.btnCreditsRate:
				// The market: scheme is handled by the app store, which opens the listing for this
				// package id.
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.zenbeza.dateonedirection"));
				startActivity(browserIntent);
				break;
			
			case R.id.iLink1:
				Intent siteIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.studio.example/"));
				startActivity(siteIntent);
				break;
				
			case R.id.iLink2:
				Intent artistIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.artist.example/"));
				startActivity(artistIntent);
				break;
		}
	}
}

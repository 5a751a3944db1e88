/*
 * Sets up the side menu screen. setupViews shows or hides the billboard from a boolean resource,
 * wires the account button, optionally sets a blurred background and then shows the login state.
 * updateLoginStatus runs again on every resume, so the texts follow logins or logouts made on the
 * account screens.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import resources.R;

import app.model.Customer;

import app.util.BitmapBlur;
import app.util.ShoppingSession;

public class MenuActivity extends BaseActivity
{

	/**
	 * When logged in, the button reads "minha conta", the slogan is hidden and the second text
	 * shows the name from a Customer built on this context. Otherwise the slogan is shown and the
	 * welcome text is formatted with the app name.
	 */
	protected void updateLoginStatus()
	{
		View content = findViewById(R.id.menu);
		TextView textView = (TextView) content.findViewById(R.id.menu_textview_slogan);
		TextView textView2 = (TextView) content.findViewById(R.id.menu_textview_login);
		Button loginButton = (Button) content.findViewById(R.id.menu_button_account);

		if (ShoppingSession.isLoggedIn(this))
		{
			Customer cliente = new Customer(this);

			loginButton.setText(getResources().getString(R.string.minha_conta));
			textView.setVisibility(8);
			textView2.setText(cliente.getName());
		}
		else
		{
			loginButton.setText(getResources().getString(R.string.entrar));
			textView.setVisibility(0);
			textView.setText(getResources().getString(R.string.slogan_menu));
			textView2.setText(getResources().getString(R.string.mensagem_boas_vindas, getResources().getString(R.string.nome_aplicativo)));
		}
	}

	protected void setupViews()
	{
		View content = findViewById(R.id.menu);

		ImageView billboardImageView = content.findViewById(R.id.conteudo_menu_billboard);
		boolean hasBillboards = RalratroPlazaApplication.getAppContext().getResources().getBoolean(R.bool.exibir_billboard);

		if (hasBillboards) billboardImageView.setVisibility(View.VISIBLE);
		else billboardImageView.setVisibility(View.GONE);

		Button loginButton = (Button) content.findViewById(R.id.menu_button_account);
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				openAccountScreen();
			}
		});

		// The id is looked up by name at runtime. If it is absent, the decode and blur are skipped
		// entirely.
		int resourceId = getResources().getIdentifier("background_imageview", "id", this.getPackageName());
		if (resourceId > 0) // Check that it exists before doing anything else
		{
			Bitmap drawable = BitmapFactory.decodeResource(getResources(), R.drawable.fundo_menu);

			Bitmap blurredBitmap = BitmapBlur.blurBitmap(this, drawable);

			// If blurring returns null, the background keeps whatever the layout defines.
			if (blurredBitmap != null)
			{
				ImageView backgroundImageView = content.findViewById(R.id.menu_backgroun_imageview);

				BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), blurredBitmap);
				backgroundImageView.setImageDrawable(bitmapDrawable);
			}
		}

		updateLoginStatus();
	}

	/**
	 * Distinct request codes, 2 for the account screen and 1 for registration, let a result
	 * handler tell the two returns apart.
	 */
	protected void openAccountScreen()
	{
		if (ShoppingSession.isLoggedIn(this))
		{
			Intent intent = new Intent(getApplicationContext(),
					RalratroPlazaApplication.getApiClient().resolve(MinhaContaActivity.class).getClass());
			startActivityForResult(intent, 2);
		}
		else
		{
			Intent intent = new Intent(getApplicationContext(),
					RalratroPlazaApplication.getApiClient().resolve(CadastrarContaActivity.class).getClass());
			startActivityForResult(intent, 1);
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

        // With this flag set, the activity goes to its parent and finishes. setupViews still runs
        // afterwards, because finish does not end onCreate.
        boolean foiAberto = getIntent().getBooleanExtra("flag_navigate_parent_intent", false);

        if (foiAberto) {
            navigateToParent(this);
            finish();
        }

		setupViews();
	}

	protected void onResume()
	{
		// The text is refreshed before super.onResume, on every return to this screen.
		updateLoginStatus();
		super.onResume();
	}
}

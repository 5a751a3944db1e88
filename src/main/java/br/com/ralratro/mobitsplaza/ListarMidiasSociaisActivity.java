/*
 * Shows a menu of four actions, each a label and icon held in a MidiaSocial and listed by a
 * ListarMidiasSociaisFragment. onCreate builds the entries from string and drawable resources and
 * passes them to the fragment as parcelables. When an entry is tapped, the fragment calls back
 * here and the label is matched against the same strings to run the session, cache or polling
 * action.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.account.IdRes;
import account.LayoutIds;
import app.account.ResourceIds;
import app.account.StringIds;
import app.adapters.SocialMediaAdapter;
import app.util.AnalyticsHelper;

public class ListarMidiasSociaisActivity extends BaseActivity implements ListarMidiasSociaisFragment.OnMidiaSocialSelecionadaListener {

	private ArrayList<MidiaSocial> midiasSociais;
	
	private void mostrarFragment(final ArrayList<MidiaSocial> midias) {
		ListarMidiasSociaisFragment fragment = new ListarMidiasSociaisFragment();

		Bundle args = new Bundle();
		args.putParcelableArrayList("midias_sociais", midias);
		fragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.replace(IdRes.containerMidiasSociais, fragment);

		// Plain commit throws if called after the activity state is saved; here it only runs from
		// onCreate.
		transaction.commit();
	}
	
	/**
	 * The labels come from the same string resources that onMidiaSocialSelecionada compares
	 * against, so they must stay distinct for each entry to reach its own action.
	 */
	private void preencherMidias(final ArrayList<MidiaSocial> midias) {
		midias.add(new MidiaSocial(getString(StringIds.rotuloAbrirSessao), ResourceIds.iconeAbrirSessao));
		midias.add(new MidiaSocial(getString(StringIds.rotuloLimparCache), ResourceIds.iconeLimparCache));
		midias.add(new MidiaSocial(getString(StringIds.rotuloFecharSessao), ResourceIds.iconeFecharSessao));
		midias.add(new MidiaSocial(getString(StringIds.rotuloIniciarPolling), ResourceIds.iconeIniciarPolling));
	}
	
	// OnMidiaSocialSelecionadaListener implementation
	
	@Override
	public void onMidiaSocialSelecionada(final MidiaSocial midiaSocial, final int index, final SocialMediaAdapter adapter) {
		// Labels are compared ignoring case, and an entry whose label matches none of the four
		// strings does nothing.
		if (midiaSocial.rotulo.equalsIgnoreCase(getResources().getString(StringIds.rotuloAbrirSessao))) {
			openSession();
		} else if (midiaSocial.rotulo.equalsIgnoreCase(getResources().getString(StringIds.rotuloLimparCache))) {
			clearCache();
		} else if (midiaSocial.rotulo.equalsIgnoreCase(getResources().getString(StringIds.rotuloFecharSessao))) {
			closeSession();
		} else if (midiaSocial.rotulo.equalsIgnoreCase(getResources().getString(StringIds.rotuloIniciarPolling))) {
			startPolling();
		}
	}

	// BaseActivity implementation
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activityListarMidiasSociais);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		midiasSociais = new ArrayList<MidiaSocial>();
		preencherMidias(midiasSociais);
		
		mostrarFragment(midiasSociais);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.logScreen(this, getApplication().getString(StringIds.telaMidiasSociais));
	}
	
	/**
	 * Carries a display label and an icon resource id. It is Parcelable so the list can travel in
	 * the fragment's arguments.
	 */
	public static class MidiaSocial implements Parcelable {
		
		public String rotulo;
		public int recurso;

		public MidiaSocial(final String rotulo, final int recurso) {
			this.rotulo = rotulo;
			this.recurso = recurso;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Fields are read in the same order writeToParcel writes them, label then icon id;
		 * changing one order without the other corrupts the entries.
		 */
		private void readFromParcel(final Parcel source) {
			this.rotulo = source.readString();
			this.recurso = source.readInt();
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			dest.writeString(rotulo);
			dest.writeInt(recurso);
		}

		public static final Parcelable.Creator<MidiaSocial> CREATOR = new Parcelable.Creator<MidiaSocial>() {
			@Override
			public MidiaSocial createFromParcel(final Parcel source) {
				return new MidiaSocial(source);
			}

			@Override
			public MidiaSocial[] newArray(final int size) {
				return new MidiaSocial[size];
			}
		};

		public MidiaSocial(final Parcel in) {
			readFromParcel(in);
		}
	}
}

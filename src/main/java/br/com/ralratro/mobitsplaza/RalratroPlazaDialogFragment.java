package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments; ScreenNavigator shows one when a menu item has no activity.
 */
public class RalratroPlazaDialogFragment extends DialogFragment {
}

package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import app.account.ResourceIds;

/**
 * Adaptador base por conter reference para o contexto que instanciou o adaptador.
 */
public abstract class ContextBaseAdapter extends BaseAdapter {

  /**
   * Kept so subclasses can resolve resources and cast it to their host.
   */
  protected Context context;

  public ContextBaseAdapter(Context context) {
    this.context = context;
  }

  /**
   * Define o tipo de background.
   * @param view a serem aplicados o background.
   */
  @SuppressWarnings("deprecation")
  public void setDrawableBackground(View view) {
    // Resolves the drawable without a theme. The suppression covers these deprecated calls.
    view.setBackgroundDrawable(
      context.getResources().getDrawable(ResourceIds.itemBackground));
  }

  /**
   * Define uma cor transparente como background.
   * @param view a serem aplicados o background.
   */
  public void setTransparentBackground(View view) {
    view.setBackgroundColor(
      context.getResources().getColor(android.R.color.transparent));
  }

}

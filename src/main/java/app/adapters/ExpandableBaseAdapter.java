/*
 * Flattens groups and their children into one flat list: each group yields a header row followed
 * by its child rows. Subclasses supply counts, objects and views per group and child. The final
 * overrides map each flat index back to a group, or a group and child pair, through
 * resolvePosition before delegating. Headers use view type 0 and are disabled; children use type 1
 * and are enabled.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.util.SectionIndex;

/**
 * Adapter base que apresenta grupos e seus filhos em uma lista simples.
 */
public abstract class ExpandableBaseAdapter extends ContextBaseAdapter {

  /**
   * Construtor com contexto
   */
  public ExpandableBaseAdapter(Context context) {
    super(context);
  }

  @Override
  public final int getViewTypeCount() {
    // Two types: group headers (0) and children (1), matching what getItemViewType returns.
    return 2;
  }

  @Override
  public final int getCount() {
    // Counts one header per group plus its children; for example, child counts 2, 0, 1 give 3 + 3
    // = 6 rows.
    int groupCount = getGroupCount();
    int count = 0;

    for (int i = 0; i < groupCount; i++) {
      count++;
      count += getChildCount(i);
    }

    return count;
  }

  /**
   * Resolve o index para o index de grupo/filho.
   */
  private SectionIndex resolvePosition(int index) {

    // An index past the end resolves to null, which each caller turns into a neutral result.
    // getCount is recomputed here, so every lookup walks all groups.
    if (index >= getCount()) {
      return null;
    }

    int groupCount = getGroupCount();
    int position = 0;

    // With child counts 2, 0, 1: index 0 is group 0's header, 1 and 2 are its children, 3 is group
    // 1's header, 4 is group 2's header and 5 is its only child.
    for (int i = 0; i < groupCount; i++) {

      if (index == position) {
        return new SectionIndex(i);
      }

      position++;
      int childCount = getChildCount(i);

      // Only a group whose child range contains index is scanned child by child; otherwise its
      // whole range is skipped at once.
      if (index < position + childCount) {

        for (int j = 0; j < childCount; j++) {

          if (index == position) {
            return new SectionIndex(i, j);
          }

          position++;
        }
      } else {
        position += childCount;
      }
    }

    return null;
  }

  /**
   * Obtem a quantidade de filhos
   */
  protected abstract int getChildCount(int groupPosition);

  /**
   * Obtem o objeto filho
   */
  protected abstract Object getChild(int groupPosition, int childPosition);

  /**
   * Obtem o id filho
   */
  protected abstract long getChildId(int groupPosition, int childPosition);

  /**
   * Obtem a quantidade de grupos
   */
  protected abstract int getGroupCount();

  /**
   * Obtem a view filho
   */
  protected abstract View getChildView(
    int groupPosition, int childPosition, View convertView, ViewGroup parent);

  /**
   * Obtem a view grupo
   */
  protected abstract View getGroupView(
    int groupPosition, View convertView, ViewGroup parent);

  @Override
  public final int getItemViewType(int index) {

    SectionIndex position = resolvePosition(index);

    if ((position != null)) {

      if (position.isHeader()) {
        return 0;
      }

      if (position.hasPosition()) {
        return 1;
      }
    }

    // Returned for indices past the end, so the list does not recycle a view for them.
    return IGNORE_ITEM_VIEW_TYPE;
  }

  @Override
  public boolean isEnabled(int index) {

    SectionIndex position = resolvePosition(index);

    if ((position != null)) {

      if (position.isHeader()) {
        // Header rows cannot be clicked or selected.
        return false;
      }

      if (position.hasPosition()) {
        return true;
      }
    }

    return super.isEnabled(index);
  }

  @Override
  public final Object getItem(int index) {

    SectionIndex position = resolvePosition(index);

    // Headers and out-of-range indices yield null; only child rows reach getChild.
    if ((position != null) && position.hasPosition()) {
      return getChild(position.getSection(), position.getPosition());
    }

    return null;
  }

  @Override
  public final long getItemId(int index) {

    SectionIndex position = resolvePosition(index);

    if ((position != null) && position.hasPosition()) {
      return getChildId(position.getSection(), position.getPosition());
    }

    return 0;
  }

  @Override
  public final View getView(int index, View convertView, ViewGroup parent) {

    SectionIndex position = resolvePosition(index);

    if ((position != null)) {

      if (position.isHeader()) {
        return getGroupView(position.getSection(), convertView, parent);
      }

      if (position.hasPosition()) {
        return
          getChildView(
              position.getSection(), position.getPosition(),
              convertView, parent
          );
      }
    }

    return null;
  }

}

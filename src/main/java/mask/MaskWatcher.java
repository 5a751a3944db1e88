/*
 * Reformats an EditText while the user types: it strips every non-digit and rebuilds the text from
 * the mask. Attach the object returned by create as the field's TextWatcher. Only afterTextChanged
 * does any work, and it writes the result back into the same EditText.
 */
package mask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Aplica uma máscara ao texto digitado: cada '#' da máscara recebe um dígito, os demais
 * caracteres são inseridos como estão (ex.: "##/##/####").
 */
public class MaskWatcher implements TextWatcher {

    private final String mask;
    private final EditText editText;
    private boolean updating;

    private MaskWatcher(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
    }

    public static MaskWatcher create(String mask, EditText editText) {
        return new MaskWatcher(mask, editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The setText call below fires afterTextChanged again, and the flag makes that nested call
        // return at once instead of recursing.
        if (updating) {
            return;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        StringBuilder formatted = new StringBuilder();
        int d = 0;
        // The loop stops when the mask or the digits run out. With mask "##/##/####" and digits
        // "1203", the result is "12/03": the slash after the last digit is never added, and digits
        // beyond the mask's '#' count are dropped.
        for (int i = 0; i < mask.length() && d < digits.length(); i++) {
            char m = mask.charAt(i);
            if (m == '#') {
                formatted.append(digits.charAt(d++));
            } else {
                formatted.append(m);
            }
        }
        updating = true;
        editText.setText(formatted.toString());
        // setText moves the cursor, so it is put back after the last formatted character.
        editText.setSelection(formatted.length());
        updating = false;
    }
}

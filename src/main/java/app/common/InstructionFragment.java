/*
 * Fragment that shows one instruction item in an image, a title and a text view. onCreate reads
 * the item as a Parcelable from the fragment arguments. onCreateView then inflates the layout,
 * binds the three views and fills them right away, so the item must already be set by that point.
 */
package app.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import instructions.InstrucaoItem;

public class InstructionFragment extends Fragment {
    
    /**
     * Argument key under which callers put the Parcelable instruction before attaching the
     * fragment.
     */
    public static String ARG_INSTRUCTION = "instrucao";
    private InstrucaoItem instruction;
    private ImageView imageView;
    private TextView titleView, textView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, instruction stays null and fillScreen later dereferences it
            // without a check.
            instruction = getArguments().getParcelable(ARG_INSTRUCTION);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.instructionFragment, container, false);
        imageView = view.findViewById(ViewIds.instructionImage);
        titleView = view.findViewById(ViewIds.instructionTitle);
        textView = view.findViewById(ViewIds.instructionText);
        fillScreen();
        return view;
    }
    
    private void fillScreen() {
        imageView.setImageResource(instruction.getIcone());
        // A title id of 0 means no title. Because && short-circuits, getString only runs for
        // non-zero ids, so an id that resolves to an empty string also hides the title.
        if (instruction.getTitulo() != 0 && !getString(instruction.getTitulo()).isEmpty()) {
            titleView.setText(instruction.getTitulo());
        } else {
            titleView.setVisibility(View.GONE);
        }
        // GONE rather than INVISIBLE, so an empty text takes no layout space.
        if (instruction.getTexto().isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(instruction.getTexto());
        }
    }
    
}

/*
 * Holds one active flag that can be filled from a JSON object or passed across an Android Parcel
 * as a single int. The JSON constructor leaves the flag false when "ativo" is absent or null. The
 * Parcel constructor reads back exactly what writeToParcel wrote.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Activation implements Parcelable {

    private boolean active;
    
    public Activation() {
        super();
    }

    public Activation(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        // Any stored value other than 1 reads back as false, and writeToParcel only ever writes 1
        // or 0.
        active = in.readInt() == 1;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    
    public Activation(JSONObject json_obj) {
        
        try {
            
           // isNull is true for a missing key and for an explicit JSON null, so in either case the
           // default false is kept.
           if (json_obj.isNull("ativo") == false) {
               active = json_obj.getBoolean("ativo");
           }
            
        } catch (Throwable t) {
            // A JSONException from getBoolean, e.g. for "ativo": "yes", reaches the caller
            // unchecked and unwrapped.
            throw sneakyThrow(t);
        }
       
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(active == true ? 1 : 0);
    }

    public static final Parcelable.Creator<Activation> CREATOR = new Parcelable.Creator<Activation>() {

        @Override
        public Activation createFromParcel(Parcel in) {
            return new Activation(in);
        }

        @Override
        public Activation[] newArray(int size) {
            return new Activation[size];
        }

    };

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}

package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classe que lida com os dados de estatísticas de um determinado setor.
 *
 */
public class Stats implements Parcelable {
	
	/**
	 * These are independent counts. Nothing here keeps available, reserved, disabled and priority
	 * consistent with total. The default constructor leaves all of them 0 and enabled false.
	 */
	private int total;
	private int available;
	private int reserved;
	private int disabled;
	private int priority;
	private boolean enabled;
	
	/**
	 * Construtor padrão.
	 */
	public Stats() {
		// empty.
	}
	
	/**
	 * Construtor (via parcel).
	 * @param in
	 */
	public Stats(Parcel in) {
        readFromParcel(in);
    }
	
	/**
	 * Método que lê o objeto a partir de um parcel.
	 * @param in
	 */
	private void readFromParcel(Parcel in) {
		// The read order must match writeToParcel: total, available, reserved, disabled, priority,
		// then enabled.
		this.total = in.readInt();
		this.available = in.readInt();
		this.reserved = in.readInt();
		this.disabled = in.readInt();
		this.priority = in.readInt();
		// enabled is written as 1 or 0; any value other than 1 reads back as false.
		this.enabled = in.readInt() == 1 ? true : false;
	}

	/**
	 * Obtém a prioridade do setor.
	 * @return
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Obtém a quantidade de lugares desativados no setor.
	 * @return
	 */
	public int getDisabled() {
		return disabled;
	}

	/**
	 * Obtém a quantidade de lugares disponíveis no setor.
	 * @return
	 */
	public int getAvailable() {
		return available;
	}

	/**
	 * Obtém o número de lugares no total do setor.
	 * @return
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * Obtém a quantidade de lugares reservados no setor.
	 * @return
	 */
	public int getReserved() {
		return reserved;
	}

	/**
	 * Obtém um boolean que indica se o setor está habilitado (ou não).
	 * @return
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Define se o setor está habilitado ou não.
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Define a prioridade do setor.
	 * @param priority
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Define o número de lugares desativados no setor.
	 * @param disabled
	 */
	public void setDisabled(int disabled) {
		this.disabled = disabled;
	}

	/**
	 * Define o número de lugares disponíveis no setor.
	 * @param available
	 */
	public void setAvailable(int available) {
		this.available = available;
	}

	/**
	 * Define o número total de lugares no setor.
	 * @param total
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Define o número de lugares reservados no setor.
	 * @param reserved
	 */
	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	/**
	 * Escreve os dados no parcel.
	 * @param out
	 * @param flags
	 */
	public void writeToParcel(Parcel out, int flags) {
		// Changing this order or the field set requires the same change in readFromParcel, or
		// every later field shifts.
		out.writeInt(this.total);
		out.writeInt(this.available);
		out.writeInt(this.reserved);
		out.writeInt(this.disabled);
		out.writeInt(this.priority);
		out.writeInt(this.enabled ? 1 : 0);
	}
	
	/**
	 * Creator padrão da interface.
	 */
	public static final Creator<Stats> CREATOR = new Creator<Stats>() {
        @Override
        public Stats createFromParcel(Parcel in) {
            return new Stats(in);
        }

        @Override
        public Stats[] newArray(int size) {
            return new Stats[size];
        }
    };
	
    /**
     * Descreve o conteúdo (padrão de Parcelable).
     */
	public int describeContents() {
		return 0;
	}

}

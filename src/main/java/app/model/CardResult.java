/*
 * Carries the outcome of a card lookup or a card payment, and moves it between Android components
 * as a Parcelable. The JSON constructor fills the card, holder, validity, balance, message and
 * error code from one reply. parsePaymentJson later overwrites the payment fields of the same
 * object from another reply. readFromParcel and writeToParcel share one fixed field order, and
 * every JSON error is rethrown unchecked through sneakyThrow.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CardResult implements Parcelable {

	public static final Parcelable.Creator<CardResult> CREATOR = new Parcelable.Creator<CardResult>() {

		@Override
		public CardResult createFromParcel(final Parcel source) {
			return new CardResult(source);
		}

		@Override
		public CardResult[] newArray(final int size) {
			return new CardResult[size];
		}

	};
	private String cardNumber;
	private String holderName;

	/**
	 * Set only by the JSON constructor and setValid; parsePaymentJson leaves it unchanged.
	 */
	private boolean valid;
	private float balance;

	private String message;

	/**
	 * The JSON constructor never sets accepted, receipt, rps or rpsSeries, so they stay false or
	 * null until parsePaymentJson runs.
	 */
	private boolean accepted;
	private String receipt;
	private String rps;
	private String rpsSeries;

	private int errorCode;

	/**
	 * Reads in exactly the order writeToParcel writes; each boolean comes back from a single byte,
	 * and any nonzero byte means true.
	 */
	private void readFromParcel(final Parcel in) {
		this.cardNumber = in.readString();
		this.holderName = in.readString();
		this.valid = in.readByte() != 0;
		this.balance = in.readFloat();
		this.message = in.readString();
		this.accepted = in.readByte() != 0;
		this.receipt = in.readString();
		this.rps = in.readString();
		this.rpsSeries = in.readString();
		this.errorCode = in.readInt();
	}

	public CardResult() {}

	/**
	 * Overwrites only the card number, message, accepted flag, receipt, RPS fields, error code and,
	 * when the reply carries it, the new balance. Holder name and validity keep their current
	 * values. An absent or null key gives "", false or 0.
	 */
	public void parsePaymentJson(final JSONObject json) {
		try {
			if(!json.isNull("numeroCartao")) {
				setCardNumber(json.getString("numeroCartao"));
			}
			else {
				setCardNumber("");
			}
			if(!json.isNull("mensagem")) {
				setMessage(json.getString("mensagem"));
			}
			else {
				setMessage("");
			}
			if(!json.isNull("pagamentoAceito")) {
				setAccepted(json.getBoolean("pagamentoAceito"));
			}
			else {
				setAccepted(false);
			}
			if(!json.isNull("comprovante")) {
				setReceipt(json.getString("comprovante"));
			}
			else {
				setReceipt("");
			}
			if(!json.isNull("rps")) {
				setRps(json.getString("rps"));
			}
			else {
				setRps("");
			}
			if(!json.isNull("serieRps")) {
				setRpsSeries(json.getString("serieRps"));
			}
			else {
				setRpsSeries("");
			}
			if(!json.isNull("errorCode")) {
				setErrorCode(json.getInt("errorCode"));
			}
			else {
				setErrorCode(0);
			}
			if(!json.isNull("saldo")) {
				// getDouble is narrowed to float, so a reply of 19.99 is held as the nearest
				// float, about 19.98999977.
				this.balance = (float) json.getDouble("saldo");
			}
		}
		catch(final Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public String getMessage() { return this.message; }

	public String getReceipt() {
		return this.receipt;
	}

	public String getHolderName() { return this.holderName; }

	public String getCardNumber() { return this.cardNumber; }

	public float getBalance() {
		return this.balance;
	}

	public void setValid(final boolean valid) {
		this.valid = valid;
	}

	public void setReceipt(final String receipt) {
		this.receipt = receipt;
	}

	public void setErrorCode(final int errorCode) {
		this.errorCode = errorCode;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setHolderName(final String holderName) {
		this.holderName = holderName;
	}

	public void setCardNumber(final String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setAccepted(final boolean accepted) {
		this.accepted = accepted;
	}

	public void setRps(final String rps) {
		this.rps = rps;
	}

	/**
	 * This setter takes an int, so the JSON paths assign fractional balances straight to the field
	 * rather than through it.
	 */
	public void setBalance(final int balance) {
		this.balance = balance;
	}

	public void setRpsSeries(final String rpsSeries) {
		this.rpsSeries = rpsSeries;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Any change to this order must be mirrored in readFromParcel, or every later field is
		// read back shifted.
		dest.writeString(this.cardNumber);
		dest.writeString(this.holderName);
		dest.writeByte((byte)(this.valid ? 1 : 0));
		dest.writeFloat(this.balance);
		dest.writeString(this.message);
		dest.writeByte((byte)(this.accepted ? 1 : 0));
		dest.writeString(this.receipt);
		dest.writeString(this.rps);
		dest.writeString(this.rpsSeries);
		dest.writeInt(this.errorCode);
	}

	public CardResult(final Parcel source) {
		this.readFromParcel(source);
	}

	public CardResult(final JSONObject data) {
		try {
			if(!data.isNull("cartao")) {
				setCardNumber(data.getString("cartao"));
			}
			else {
				setCardNumber("");
			}
			if(!data.isNull("titular")) {
				setHolderName(data.getString("titular"));
			}
			else {
				setHolderName("");
			}
			if(!data.isNull("cartaoValido")) {
				setValid(data.getBoolean("cartaoValido"));
			}
			else {
				setValid(false);
			}
			// Reading as a double and then casting keeps the fraction, so 7.5 stays 7.5f; a null
			// or absent "saldo" gives 0.
			if(!data.isNull("saldo")) {
				this.balance = (float) data.getDouble("saldo");
			}
			else {
				setBalance(0);
			}
			if(!data.isNull("mensagem")) {
				setMessage(data.getString("mensagem"));
			}
			else {
				setMessage("");
			}
			// An absent or null "errorCode" gives 0, so 0 is what callers see when the reply
			// carries no code.
			if(!data.isNull("errorCode")) {
				setErrorCode(data.getInt("errorCode"));
			}
			else {
				setErrorCode(0);
			}
		}
		catch(final Throwable thrown) {
			// Any JSONException, for example from a "cartaoValido" value getBoolean cannot read,
			// escapes the constructor unchecked.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}

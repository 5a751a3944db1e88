/*
 * Holds the text of a payment receipt: store identification, authorization and card data, entry
 * and payment times, amounts and gateway, all kept as strings exactly as received. An instance
 * starts empty and is filled by readFromJson, which maps each JSON key to a setter and then marks
 * the receipt parsed. It can also be moved between Android components as a Parcelable.
 * readFromParcel and writeToParcel share one fixed order of 22 strings.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PaymentReceipt implements Parcelable {

	public static final Parcelable.Creator<PaymentReceipt> CREATOR = new Parcelable.Creator<PaymentReceipt>() {

		@Override
		public PaymentReceipt createFromParcel(final Parcel source) {
			return new PaymentReceipt(source);
		}

		@Override
		public PaymentReceipt[] newArray(final int size) {
			return new PaymentReceipt[size];
		}

	};

	private String storeName;
	private String storeAddress;
	/**
	 * Read from "cnpjEstabelecimento" and exposed through setCnpj and getCnpj, not through a
	 * storeCnpj accessor.
	 */
	private String storeCnpj;
	private String ccm;
	private String stateRegistration;
	private String authCode;
	private String tid;
	private String barcode;
	private String cardNumber;
	private String series;
	private String rpsNumber;

	private String operator;

	/**
	 * Dates and times are separate strings that are never parsed or checked, so their format is
	 * whatever the JSON carried.
	 */
	private String entryDate;
	private String entryTime;
	private String paymentDate;
	private String paymentTime;

	private String totalPeriod;

	/**
	 * exitTime comes from "saidaAte"; amountPaid and total stay text, so no rounding or currency
	 * formatting happens here.
	 */
	private String exitTime;
	private String amountPaid;
	private String total;
	private String gatewayName;
	private String pan;

	/**
	 * Set true by readFromJson after its last field; it is not written to a Parcel, so a copy
	 * rebuilt by readFromParcel reports false.
	 */
	private boolean parsed;


	/**
	 * Must read the 22 strings in exactly writeToParcel's order; a mismatch silently shifts every
	 * later field.
	 */
	private void readFromParcel(final Parcel in) {
		this.storeName = in.readString();
		this.storeAddress = in.readString();
		this.storeCnpj = in.readString();
		this.ccm = in.readString();
		this.stateRegistration = in.readString();
		this.authCode = in.readString();
		this.tid = in.readString();
		this.barcode = in.readString();
		this.cardNumber = in.readString();
		this.series = in.readString();
		this.rpsNumber = in.readString();
		this.operator = in.readString();
		this.entryDate = in.readString();
		this.entryTime = in.readString();
		this.paymentDate = in.readString();
		this.paymentTime = in.readString();
		this.totalPeriod = in.readString();
		this.exitTime = in.readString();
		this.amountPaid = in.readString();
		this.total = in.readString();
		this.gatewayName = in.readString();
		this.pan = in.readString();
	}
	public String getExitTime() {
		return this.exitTime;
	}

	public String getSeries() {
		return this.series;
	}

	public String getTid() {
		return this.tid;
	}

	public String getTotal() {
		return this.total;
	}

	/**
	 * Leaves every field null and parsed false until readFromJson or the setters run.
	 */
	public PaymentReceipt() {}

	public String getAmountPaid() {
		return this.amountPaid;
	}

	/**
	 * True only after a readFromJson call has completed or setParsed(true) has run; a failed
	 * readFromJson leaves the previous value.
	 */
	public boolean isParsed() {
		return this.parsed;
	}

	public void setCcm(final String ccm) {
		this.ccm = ccm;
	}

	public void setCnpj(final String cnpj) {
		this.storeCnpj = cnpj;
	}

	public void setAuthCode(final String authCode) {
		this.authCode = authCode;
	}

	public void setBarcode(final String barcode) {
		this.barcode = barcode;
	}

	public void setParsed(final boolean parsed) {
		this.parsed = parsed;
	}

	public void setEntryDate(final String entryDate) {
		this.entryDate = entryDate;
	}

	public void setPaymentDate(final String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public void setStoreAddress(final String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public void setEntryTime(final String entryTime) {
		this.entryTime = entryTime;
	}

	public void setPaymentTime(final String paymentTime) {
		this.paymentTime = paymentTime;
	}

	public void setStateRegistration(final String stateRegistration) {
		this.stateRegistration = stateRegistration;
	}

	public void setStoreName(final String storeName) {
		this.storeName = storeName;
	}

	public void setGatewayName(final String gatewayName) {
		this.gatewayName = gatewayName;
	}


	public void setCardNumber(final String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setRpsNumber(final String rpsNumber) {
		this.rpsNumber = rpsNumber;
	}

	public void setOperator(final String operator) {
		this.operator = operator;
	}

	public void setPan(final String pan) {
		this.pan = pan;
	}

	public void setTotalPeriod(final String totalPeriod) {
		this.totalPeriod = totalPeriod;
	}

	/**
	 * Reads every field from one reply and puts "" wherever a key is absent or null, so no getter
	 * returns null after a full call.
	 */
	public void readFromJson(final JSONObject json) {
		try {
			// Fields are set in order as they are read; if a read throws midway, earlier fields
			// already hold new values while later ones and parsed keep their old state.
			if(!json.isNull("nomeEstabelecimento")) {
				setStoreName(json.getString("nomeEstabelecimento"));
			}
			else {
				setStoreName("");
			}
			if(!json.isNull("enderecoEstabelecimento")) {
				setStoreAddress(json.getString("enderecoEstabelecimento"));
			}
			else {
				setStoreAddress("");
			}
			if(!json.isNull("cnpjEstabelecimento")) {
				setCnpj(json.getString("cnpjEstabelecimento"));
			}
			else {
				setCnpj("");
			}
			if(!json.isNull("ccm")) {
				setCcm(json.getString("ccm"));
			}
			else {
				setCcm("");
			}
			if(!json.isNull("ieEstabelecimento")) {
				setStateRegistration(json.getString("ieEstabelecimento"));
			}
			else {
				setStateRegistration("");
			}
			if(!json.isNull("codAutorizacao")) {
				setAuthCode(json.getString("codAutorizacao"));
			}
			else {
				setAuthCode("");
			}
			if(!json.isNull("tid")) {
				setTid(json.getString("tid"));
			}
			else {
				setTid("");
			}
			// The barcode is held as text, so leading zeros survive.
			if(!json.isNull("codBarras")) {
				setBarcode(json.getString("codBarras"));
			}
			else {
				setBarcode("");
			}
			if(!json.isNull("numeroCartao")) {
				setCardNumber(json.getString("numeroCartao"));
			}
			else {
				setCardNumber("");
			}
			// "serie" and "numeroRps" fill series and rpsNumber; both are kept as text, leading
			// zeros included.
			if(!json.isNull("serie")) {
				setSeries(json.getString("serie"));
			}
			else {
				setSeries("");
			}
			if(!json.isNull("numeroRps")) {
				setRpsNumber(json.getString("numeroRps"));
			}
			else {
				setRpsNumber("");
			}
			if(!json.isNull("operador")) {
				setOperator(json.getString("operador"));
			}
			else {
				setOperator("");
			}
			if(!json.isNull("dataEntrada")) {
				setEntryDate(json.getString("dataEntrada"));
			}
			else {
				setEntryDate("");
			}
			if(!json.isNull("horaEntrada")) {
				setEntryTime(json.getString("horaEntrada"));
			}
			else {
				setEntryTime("");
			}
			if(!json.isNull("dataPagamento")) {
				setPaymentDate(json.getString("dataPagamento"));
			}
			else {
				setPaymentDate("");
			}
			if(!json.isNull("horaPagamento")) {
				setPaymentTime(json.getString("horaPagamento"));
			}
			else {
				setPaymentTime("");
			}
			// periodoTotal is kept as text; no duration is computed from the entry and payment
			// times.
			if(!json.isNull("periodoTotal")) {
				setTotalPeriod(json.getString("periodoTotal"));
			}
			else {
				setTotalPeriod("");
			}
			if(!json.isNull("saidaAte")) {
				setExitTime(json.getString("saidaAte"));
			}
			else {
				setExitTime("");
			}
			// On Android, getString coerces a JSON number to text, so 12.5 becomes "12.5"; amounts
			// need not arrive quoted.
			if(!json.isNull("valorPago")) {
				setAmountPaid(json.getString("valorPago"));
			}
			else {
				setAmountPaid("");
			}
			if(!json.isNull("total")) {
				setTotal(json.getString("total"));
			}
			else {
				setTotal("");
			}
			if(!json.isNull("nomeGateway")) {
				setGatewayName(json.getString("nomeGateway"));
			}
			else {
				setGatewayName("");
			}
			if(!json.isNull("pan")) {
				setPan(json.getString("pan"));
			}
			else {
				setPan("");
			}
			// Runs only once all 22 fields have been read, so parsed=true from this path means the
			// method finished.
			setParsed(true);
		}
		catch(final Throwable thrown) {
			// A JSONException escapes unchecked, so callers are not forced by the signature to
			// catch it.
			throw sneakyThrow(thrown);
		}
	}

	public String getCcm() {
		return this.ccm;
	}

	public void setExitTime(final String exitTime) {
		this.exitTime = exitTime;
	}

	public String getCnpj() {
		return this.storeCnpj;
	}

	public void setSeries(final String series) {
		this.series = series;
	}

	public String getAuthCode() {
		return this.authCode;
	}

	public void setTid(final String tid) {
		this.tid = tid;
	}

	public String getBarcode() {
		return this.barcode;
	}

	public void setTotal(final String total) {
		this.total = total;
	}

	public String getEntryDate() {
		return this.entryDate;
	}

	public void setAmountPaid(final String amountPaid) {
		this.amountPaid = amountPaid;
	}

	public String getPaymentDate() {
		return this.paymentDate;
	}

	public String getStoreAddress() {
		return this.storeAddress;
	}

	public String getEntryTime() {
		return this.entryTime;
	}

	public String getPaymentTime() {
		return this.paymentTime;
	}

	public String getStateRegistration() {
		return this.stateRegistration;
	}

	public String getStoreName() {
		return this.storeName;
	}

	public String getGatewayName() {
		return this.gatewayName;
	}

	public String getCardNumber() {
		return this.cardNumber;
	}

	public String getRpsNumber() {
		return this.rpsNumber;
	}

	public String getOperator() {
		return this.operator;
	}

	public String getPan() {
		return this.pan;
	}

	public String getTotalPeriod() {
		return this.totalPeriod;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the 22 strings in readFromParcel's order; parsed is left out.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(this.storeName);
		dest.writeString(this.storeAddress);
		dest.writeString(this.storeCnpj);
		dest.writeString(this.ccm);
		dest.writeString(this.stateRegistration);
		dest.writeString(this.authCode);
		dest.writeString(this.tid);
		dest.writeString(this.barcode);
		dest.writeString(this.cardNumber);
		dest.writeString(this.series);
		dest.writeString(this.rpsNumber);

		dest.writeString(this.operator);

		dest.writeString(this.entryDate);
		dest.writeString(this.entryTime);
		dest.writeString(this.paymentDate);
		dest.writeString(this.paymentTime);

		dest.writeString(this.totalPeriod);

		dest.writeString(this.exitTime);
		dest.writeString(this.amountPaid);
		dest.writeString(this.total);
		dest.writeString(this.gatewayName);
		dest.writeString(this.pan);
	}

	public PaymentReceipt(final Parcel in) {
		this.readFromParcel(in);
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast is erased at runtime, so the original exception object is thrown as is.
		throw (T) thrown;
	}
}

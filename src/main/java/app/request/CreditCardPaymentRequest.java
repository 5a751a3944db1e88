/*
 * Performs a card top-up payment as a GET whose path carries every parameter, sent to the payment
 * API URL from resources rather than the base URL. App id, garage key and local IP are fixed at
 * construction. The setters must all run before startRequest, which computes apiKey from the
 * current field values and then hands off to the superclass, which builds the URL from getPath.
 * The reply's "consulta" object is checked for acceptance and parsed into a CardResult.
 */
package app.request;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.account.StringIds;
import app.model.CardResult;
import app.util.CardUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardPaymentRequest extends BaseRequestTask {
	
	private String cardNumber;
	private String garageKey;
	private String amount;
	private String creditCard;
	private String expiry;
	private String brand;
	private String securityCode;
	private String ipAddress;
	private String cpf;
	private String transactionId;
	private String udid;
	private String appId;
	private String holderName;
	private String apiKey;

	public CreditCardPaymentRequest(ConnectionListener listener, String cardNumber) {
		super(listener);
		
		this.cardNumber = cardNumber;
		appId = RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.paymentAppId);
		garageKey = RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.garageKey);
		ipAddress = CardUtils.getLocalIpAddress();
	}

	/**
	 * Combines the fields in this fixed order through CardUtils.joinAndEncode. holderName is
	 * appended to the path but is not part of this key, and any field changed after startRequest
	 * leaves the key stale.
	 */
	private void computeApiKey() {
		apiKey = CardUtils.joinAndEncode(
				cardNumber,
				garageKey,
				amount,
				creditCard,
				expiry,
				brand,
				securityCode,
				ipAddress,
				cpf,
				transactionId,
				udid,
				appId
		);
	}

	@Override
	protected Object parseResponse(String jsonResponse) throws ErroConexaoException {
		try {
			JSONObject inner = new JSONObject(jsonResponse);
			JSONObject data = inner.getJSONObject("consulta");
			
			// A refused payment becomes error -422, with the server's "mensagem" when present.
			// JSON errors propagate unchecked through sneakyThrow.
			if (!data.getBoolean("pagamentoAceito")) {
				if (!data.isNull("mensagem")) {
					throw new ErroConexaoException(-422, data.getString("mensagem"));
				} else {
					throw new ErroConexaoException(-422);
				}
			}
			
			CardResult cardResult = new CardResult();
			cardResult.parsePaymentJson(data);
			
			return cardResult;
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}

	public void setBrand(String brand) {
		// Lowercased so the brand segment in both the path and the key has one case.
		this.brand = brand.toLowerCase();
	}

	public void setCreditCard(String number) {
		this.creditCard = number;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public void setHolderName(String name) {
		try {
			// Only the holder name is URL-encoded before it goes into the path; the other segments
			// are appended as given.
			this.holderName = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw sneakyThrow(e);
		}
	}

	public void setUdid(String udid) {
		this.udid = udid;
		// Setting the udid also derives the transaction id from it, so each call replaces the
		// previous transaction id.
		this.transactionId = CardUtils.appendTimestamp(udid);
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	protected String getPath() {
		// Path segments alternate fixed names and values in this order. A null field is appended
		// as the text "null" by StringBuffer.
		return new StringBuffer()
				.append("/creditarCartao/numeroCartao/")
				.append(cardNumber)
				.append("/chaveGaragem/")
				.append(garageKey)
				.append("/valor/")
				.append(amount)
				.append("/cartaoDeCredito/")
				.append(creditCard)
				.append("/validade/")
				.append(expiry)
				.append("/bandeira/")
				.append(brand)
				.append("/codigoDeSeguranca/")
				.append(securityCode)
				.append("/enderecoIP/")
				.append(ipAddress)
				.append("/cpfCnpj/")
				.append(cpf)
				.append("/idTransacao/")
				.append(transactionId)
				.append("/udid/")
				.append(udid)
				.append("/portador/")
				.append(holderName)
				.append("/apiKey/")
				.append(apiKey)
				.toString();
	}

	@Override
	protected String getUrl() {
		return RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.paymentApiUrl) + getPath();
	}

	@Override
	public void startRequest() {
		// The key must be computed before the superclass starts, since getPath reads apiKey.
		computeApiKey();
		super.startRequest();
	}

	@Override
	protected String getMethod() {
		return "GET";
	}

	@Override
	protected HttpEntity getEntity() {
		return null;
	}

	// relança exceções verificadas sem declará-las
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

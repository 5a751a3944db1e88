/*
 * Wraps a customer record held as a JSON object and exposes typed getters over its fields. The
 * getters fall back to defaults instead of throwing when a field is missing, JSON null, empty or
 * of the wrong type. The record comes from one of three constructors: an empty object, a given
 * JSONObject, or the copy last stored in the "cliente" SharedPreferences under "cliente_objeto".
 * Nested identity objects such as identidade_nepos carry tokens, codes, keys and term acceptance
 * or revocation timestamps, which several getters read and compare. save writes the whole object
 * back to that same preference entry and then passes the instance to MarketCloudBridge.syncPush.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import app.account.StringIds;
import app.marketing.MarketCloudBridge;
import app.util.DateFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Getters only read the shared json field and never modify it; prefs is touched only by the
 * Context constructor and save.
 */
public class Customer {
	/**
	 * Set by the Context constructor and by save; it stays null for instances built empty or from
	 * a JSONObject.
	 */
	private SharedPreferences prefs;
	/**
	 * Backing record for every getter, so it must be non-null before any getter runs; a
	 * NullPointerException is not among the exceptions the getters catch.
	 */
	private JSONObject json;

	/**
	 * With an empty object every getter returns its default: 0.0 points, null balances, empty
	 * strings, epoch dates, false flags and a 0 id.
	 */
	public Customer() {
		this.json = new JSONObject();
	}

	/**
	 * Returns 0.0 when pontos_expirados is missing, JSON null or not readable as a number.
	 */
	public Double getExpiredPoints() {
		double points = 0.0;

		try {
			if (!json.isNull("pontos_expirados")) {
				points = json.getDouble("pontos_expirados");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return points;
	}

	/**
	 * Same rule as getExpiredPoints, for pontos_utilizados.
	 */
	public Double getUsedPoints() {
		double points = 0.0;

		try {
			if (!json.isNull("pontos_utilizados")) {
				points = json.getDouble("pontos_utilizados");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return points;
	}

	/**
	 * Only a missing or JSON-null rg falls back to ""; any other value is returned as read.
	 */
	public String getRg() {
		String rg = "";

		try {
			if (!json.isNull("rg")) {
				rg = json.getString("rg");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return rg;
	}

	/**
	 * Walks identidade_mobilicidade and then its refresh_token. A missing object, a missing or
	 * null token, or an empty token all give "". Each step fetches the nested object again, so a
	 * type mismatch at any level lands in the catch.
	 */
	public String getRefreshToken() {
		String refreshToken = "";

		try {
			if (!json.isNull("identidade_mobilicidade")) {
				if (!json.getJSONObject("identidade_mobilicidade")
						.isNull("refresh_token")) {
					if (!json
							.getJSONObject("identidade_mobilicidade")
							.getString("refresh_token")
							.equalsIgnoreCase("")) {
						refreshToken = json
								.getJSONObject("identidade_mobilicidade")
								.getString("refresh_token");
					}
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return refreshToken;
	}

	/**
	 * Unlike the point getters, returns null rather than 0.0 when saldo_atual is missing or
	 * unreadable, so a missing balance is distinguishable from a zero one.
	 */
	public Double getCurrentBalance() {
		Double balance = null;

		try {
			if (!json.isNull("saldo_atual")) {
				balance = json.getDouble("saldo_atual");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return balance;
	}

	/**
	 * Same null-on-missing rule as getCurrentBalance, for saldo_expirar.
	 */
	public Double getExpiringBalance() {
		Double balance = null;

		try {
			if (!json.isNull("saldo_expirar")) {
				balance = json.getDouble("saldo_expirar");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return balance;
	}

	/**
	 * Maps sexo to a StringIds constant, ignoring case: "f" gives genderFemale, "M" gives
	 * genderMale and "" gives genderBlank. Any other text, a missing or null key, or a read
	 * failure leaves genderNotInformed, so "X" and an absent field return the same value.
	 */
	public Integer getGender() {
		Integer gender = StringIds.genderNotInformed;

		try {
			if (!json.isNull("sexo")) {
				String genderString = json.getString("sexo");

				if (genderString.equalsIgnoreCase("F")) {
					gender = StringIds.genderFemale;
				} else if (genderString.equalsIgnoreCase("M")) {
					gender = StringIds.genderMale;
				} else if (genderString.equalsIgnoreCase("")) {
					gender = StringIds.genderBlank;
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return gender;
	}

	/**
	 * An empty telefone and a missing one both give "".
	 */
	public String getPhone() {
		String phone = "";

		try {
			if (!json.isNull("telefone")) {
				if (!json.getString("telefone").equalsIgnoreCase("")) {
					phone = json.getString("telefone");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return phone;
	}

	/**
	 * Returns the parsed termo_aceito_em of identidade_nepos. It returns new Date(0), the epoch,
	 * when the object or field is missing or the text fails to parse. isNeposTermReaccepted
	 * compares against that epoch default.
	 */
	public Date getNeposTermAcceptedAt() {
		Date date = new Date(0);

		try {
			// Never runs; it makes ParseException a possible exception of the try, so the
			// multi-catch below compiles whatever DateFormatter.parseDate declares.
			if (false) { throw new ParseException("", 0); }

			if (!json.isNull("identidade_nepos")) {
				JSONObject identidade = json.getJSONObject("identidade_nepos");

				if (!identidade.isNull("termo_aceito_em")) {
					date = DateFormatter.parseDate(identidade.getString("termo_aceito_em"));
				}
			}
		} catch (JSONException | ParseException e) {
			// IGNORE
		}

		return date;
	}
	
	/**
	 * Same lookup and epoch fallback as getNeposTermAcceptedAt, over identidade_onyo_web.
	 */
	public Date getOnyoWebTermAcceptedAt() {
		Date date = new Date(0);

		try {
			if (false) { throw new ParseException("", 0); }

			if (!json.isNull("identidade_onyo_web")) {
				JSONObject identidade = json.getJSONObject("identidade_onyo_web");

				if (!identidade.isNull("termo_aceito_em")) {
					date = DateFormatter.parseDate(identidade.getString("termo_aceito_em"));
				}
			}
		} catch (JSONException | ParseException e) {
			// IGNORE
		}

		return date;
	}
	
	/**
	 * Same lookup and epoch fallback, over identidade_scardlet.
	 */
	public Date getScardletTermAcceptedAt() {
		Date date = new Date(0);

		try {
			if (false) { throw new ParseException("", 0); }

			if (!json.isNull("identidade_scardlet")) {
				JSONObject identidade = json.getJSONObject("identidade_scardlet");

				if (!identidade.isNull("termo_aceito_em")) {
					date = DateFormatter.parseDate(identidade.getString("termo_aceito_em"));
				}
			}
		} catch (JSONException | ParseException e) {
			// IGNORE
		}

		return date;
	}
	
	/**
	 * Same lookup and epoch fallback, over identidade_tagme.
	 */
	public Date getTagmeTermAcceptedAt() {
		Date date = new Date(0);

		try {
			if (false) { throw new ParseException("", 0); }

			if (!json.isNull("identidade_tagme")) {
				JSONObject identidade = json.getJSONObject("identidade_tagme");

				if (!identidade.isNull("termo_aceito_em")) {
					date = DateFormatter.parseDate(identidade.getString("termo_aceito_em"));
				}
			}
		} catch (JSONException | ParseException e) {
			// IGNORE
		}

		return date;
	}
	
	/**
	 * Reads termo_revogado_em from identidade_nepos. When it is missing or unparsable the result
	 * is the epoch, so a term that was never revoked compares as revoked at the epoch.
	 */
	public Date getNeposTermRevokedAt() {
		Date date = new Date(0);

		try {
			if (false) { throw new ParseException("", 0); }

			if (!json.isNull("identidade_nepos")) {
				JSONObject identidade = json.getJSONObject("identidade_nepos");

				if (!identidade.isNull("termo_revogado_em")) {
					date = DateFormatter.parseDate(identidade.getString("termo_revogado_em"));
				}
			}
		} catch (JSONException | ParseException e) {
			// IGNORE
		}

		return date;
	}
	
	/**
	 * Same revocation lookup, over identidade_onyo_web.
	 */
	public Date getOnyoWebTermRevokedAt() {
		Date date = new Date(0);

		try {
			if (false) { throw new ParseException("", 0); }

			if (!json.isNull("identidade_onyo_web")) {
				JSONObject identidade = json.getJSONObject("identidade_onyo_web");

				if (!identidade.isNull("termo_revogado_em")) {
					date = DateFormatter.parseDate(identidade.getString("termo_revogado_em"));
				}
			}
		} catch (JSONException | ParseException e) {
			// IGNORE
		}

		return date;
	}
	
	/**
	 * Same revocation lookup, over identidade_scardlet.
	 */
	public Date getScardletTermRevokedAt() {
		Date date = new Date(0);

		try {
			if (false) { throw new ParseException("", 0); }

			if (!json.isNull("identidade_scardlet")) {
				JSONObject identidade = json.getJSONObject("identidade_scardlet");

				if (!identidade.isNull("termo_revogado_em")) {
					date = DateFormatter.parseDate(identidade.getString("termo_revogado_em"));
				}
			}
		} catch (JSONException | ParseException e) {
			// IGNORE
		}

		return date;
	}

	/**
	 * Same revocation lookup, over identidade_tagme.
	 */
	public Date getTagmeTermRevokedAt() {
		Date date = new Date(0);

		try {
			if (false) { throw new ParseException("", 0); }

			if (!json.isNull("identidade_tagme")) {
				JSONObject identidade = json.getJSONObject("identidade_tagme");

				if (!identidade.isNull("termo_revogado_em")) {
					date = DateFormatter.parseDate(identidade.getString("termo_revogado_em"));
				}
			}
		} catch (JSONException | ParseException e) {
			// IGNORE
		}

		return date;
	}
	
	/**
	 * An empty tipo_logradouro and a missing one both give "".
	 */
	public String getStreetType() {
		String tipoLogradouro = "";

		try {
			if (!json.isNull("tipo_logradouro")) {
				if (!json.getString("tipo_logradouro").equalsIgnoreCase("")) {
					tipoLogradouro = json.getString("tipo_logradouro");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return tipoLogradouro;
	}

	/**
	 * Same three-step check as getRefreshToken, reading token from identidade_mobilicidade.
	 */
	public String getMobilicidadeToken() {
		String token = "";

		try {
			if (!json.isNull("identidade_mobilicidade")) {
				if (!json.getJSONObject("identidade_mobilicidade").isNull(
						"token")) {
					if (!json.getJSONObject("identidade_mobilicidade")
							.getString("token").equalsIgnoreCase("")) {
						token = json.getJSONObject("identidade_mobilicidade")
								.getString("token");
					}
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return token;
	}

	/**
	 * Same three-step check, reading token from identidade_nepos.
	 */
	public String getNeposToken() {
		String token = "";

		try {
			if (!json.isNull("identidade_nepos")) {
				if (!json.getJSONObject("identidade_nepos").isNull("token")) {
					if (!json.getJSONObject("identidade_nepos")
							.getString("token").equalsIgnoreCase("")) {
						token = json.getJSONObject("identidade_nepos")
								.getString("token");
					}
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return token;
	}

	/**
	 * Same three-step check, reading token from identidade_ntk.
	 */
	public String getNtkToken() {
		String token = "";

		try {
			if (!json.isNull("identidade_ntk")) {
				if (!json.getJSONObject("identidade_ntk").isNull("token")) {
					if (!json.getJSONObject("identidade_ntk").getString("token")
							.equalsIgnoreCase("")) {
						token = json.getJSONObject("identidade_ntk").getString(
								"token");
					}
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return token;
	}

	/**
	 * Has no explicit empty-string check, but an empty refresh_token still comes back as "", so
	 * its results match the other token getters.
	 */
	public String getNtkRefreshToken() {
		String refreshToken = "";

		try {
			if (!json.isNull("identidade_ntk")) {
				if (!json.getJSONObject("identidade_ntk").isNull("refresh_token")) {
					refreshToken = json.getJSONObject("identidade_ntk").getString("refresh_token");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return refreshToken;
	}
	
	/**
	 * Has no isNull check: a missing uuid key makes getString throw, which leaves the "" default.
	 */
	public String getUuid() {
		String uuid = "";

		try {
			uuid = json.getString("uuid");
		} catch (JSONException e) {
			// IGNORE
		}

		return uuid;
	}

	/**
	 * Returns validade reformatted by DateFormatter.formatDate. It gives "" when the field is
	 * absent or empty, or when reading or formatting throws.
	 */
	public String getValidity() {
		String validade = "";

		try {
			// Same compile-only branch as in the date getters.
			if (false) { throw new ParseException("", 0); }
			
			if (!json.isNull("validade")) {
				if (!json.getString("validade").equalsIgnoreCase("")) {
					validade = DateFormatter.formatDate(json
							.getString("validade"));
				}
			}
		} catch (JSONException | ParseException e) {
			// IGNORE
		}

		return validade;
	}

	/**
	 * Defaults to null, not "", when codigo_integracao is missing.
	 */
	public String getIntegrationCode() {
		String integrationCode = null;

		try {
			if (!json.isNull("codigo_integracao")) {
				integrationCode = json.getString("codigo_integracao");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return integrationCode;
	}

	/**
	 * True when identidade_nepos holds either an acceptance or a revocation timestamp, whether or
	 * not that text would parse. A present identity object with neither field gives false.
	 */
	public boolean hasNeposTerm() {
		boolean hasTerm = false;

		try {
			if (!json.isNull("identidade_nepos")) {
				JSONObject identidade = json.getJSONObject("identidade_nepos");

				if (!identidade.isNull("termo_aceito_em") ||
						!identidade.isNull("termo_revogado_em")) {
					hasTerm = true;
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return hasTerm;
	}
	
	/**
	 * Same presence test as hasNeposTerm, over identidade_onyo_web.
	 */
	public boolean hasOnyoWebTerm() {
		boolean hasTerm = false;

		try {
			if (!json.isNull("identidade_onyo_web")) {
				JSONObject identidade = json.getJSONObject("identidade_onyo_web");

				if (!identidade.isNull("termo_aceito_em") ||
						!identidade.isNull("termo_revogado_em")) {
					hasTerm = true;
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return hasTerm;
	}
	
	/**
	 * Same presence test, over identidade_scardlet.
	 */
	public boolean hasScardletTerm() {
		boolean hasTerm = false;

		try {
			if (!json.isNull("identidade_scardlet")) {
				JSONObject identidade = json.getJSONObject("identidade_scardlet");

				if (!identidade.isNull("termo_aceito_em") ||
						!identidade.isNull("termo_revogado_em")) {
					hasTerm = true;
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return hasTerm;
	}
	
	/**
	 * Compares the two epoch-defaulted dates. If acceptance is at T2 and revocation at an earlier
	 * T1, it gives true. If both are missing it compares epoch with epoch, which is false. If only
	 * revocation exists it gives false, and if only a post-epoch acceptance exists it gives true.
	 */
	public boolean isNeposTermReaccepted() {
		Date neposTermAcceptedAt = getNeposTermAcceptedAt();
		Date neposTermRevokedAt = getNeposTermRevokedAt();

		return neposTermAcceptedAt.after(neposTermRevokedAt);
	}
	
	/**
	 * Same presence test, over identidade_tagme.
	 */
	public boolean hasTagmeTerm() {
		boolean hasTerm = false;

		try {
			if (!json.isNull("identidade_tagme")) {
				JSONObject identidade = json.getJSONObject("identidade_tagme");

				if (!identidade.isNull("termo_aceito_em") ||
						!identidade.isNull("termo_revogado_em")) {
					hasTerm = true;
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return hasTerm;
	}
	
	/**
	 * An empty bairro and a missing one both give "".
	 */
	public String getNeighborhood() {
		String bairro = "";

		try {
			if (!json.isNull("bairro")) {
				if (!json.getString("bairro").equalsIgnoreCase("")) {
					bairro = json.getString("bairro");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return bairro;
	}

	/**
	 * getBoolean throws for a missing key, so an absent or non-boolean value reads as false.
	 */
	public boolean isTermsRegulationAccepted() {
		boolean isAccepted = false;

		try {
			isAccepted = json.getBoolean("regulamento_aceito");
		} catch (JSONException e) {
			// IGNORE
		}

		return isAccepted;
	}

	/**
	 * An empty cep and a missing one both give "".
	 */
	public String getZipCode() {
		String cep = "";

		try {
			if (!json.isNull("cep")) {
				if (!json.getString("cep").equalsIgnoreCase("")) {
					cep = json.getString("cep");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return cep;
	}

	/**
	 * Same false-on-failure rule as isTermsRegulationAccepted, for termo_aceito.
	 */
	public boolean isTermAccepted() {
		boolean isAccepted = false;

		try {
			isAccepted = json.getBoolean("termo_aceito");
		} catch (JSONException e) {
			// IGNORE
		}

		return isAccepted;
	}

	/**
	 * Returns the stored cpf as read, including an empty string.
	 */
	public String getCpf() {
		String cpf = "";

		try {
			if (!json.isNull("cpf")) {
				cpf = json.getString("cpf");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return cpf;
	}

	/**
	 * Same false-on-failure rule, for troca_senha.
	 */
	public boolean isPasswordChangeRequired() {
		boolean isChangeRequired = false;

		try {
			isChangeRequired = json.getBoolean("troca_senha");
		} catch (JSONException e) {
			// IGNORE
		}

		return isChangeRequired;
	}

	/**
	 * Reads chave from identidade_nepos with the same null and empty checks as the token getters.
	 */
	public String getNeposKey() {
		String chave = "";

		try {
			if (!json.isNull("identidade_nepos")) {
				if (!json.getJSONObject("identidade_nepos").isNull("chave")) {
					if (!json.getJSONObject("identidade_nepos")
							.getString("chave").equalsIgnoreCase("")) {
						chave = json.getJSONObject("identidade_nepos")
								.getString("chave");
					}
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return chave;
	}

	/**
	 * Same checks, reading chave from identidade_ntk.
	 */
	public String getNtkKey() {
		String chave = "";

		try {
			if (!json.isNull("identidade_ntk")) {
				if (!json.getJSONObject("identidade_ntk").isNull("chave")) {
					if (!json.getJSONObject("identidade_ntk").getString("chave")
							.equalsIgnoreCase("")) {
						chave = json.getJSONObject("identidade_ntk").getString(
								"chave");
					}
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return chave;
	}

	/**
	 * Loads the customer last written by save from the "cliente" preferences, opened with mode 0,
	 * which is Context.MODE_PRIVATE.
	 */
	public Customer(Context context) {
		this.prefs = context.getSharedPreferences("cliente", 0);

		// json has no field initializer and this constructor does not chain to Customer(), so the
		// field is still null here and the stored copy is always read.
		if (this.json == null || this.json.length() == 0) {
			try {
				// With no stored entry the "" default does not parse as JSON. The catch then
				// installs an empty object, so all getters return their defaults.
				this.json = new JSONObject(
						this.prefs.getString("cliente_objeto", ""));
			} catch (JSONException e) {
				this.json = new JSONObject();
			}
		}
	}

	/**
	 * Keeps the given object by reference, so later changes to it show through the getters and are
	 * what save writes; the argument must not be null.
	 */
	public Customer(JSONObject json) {
		this.json = json;
	}

	/**
	 * An empty cidade and a missing one both give "".
	 */
	public String getCity() {
		String cidade = "";

		try {
			if (!json.isNull("cidade")) {
				if (!json.getString("cidade").equalsIgnoreCase("")) {
					cidade = json.getString("cidade");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return cidade;
	}

	/**
	 * Same three-step check, reading codigo from identidade_mobilicidade.
	 */
	public String getMobilicidadeCode() {
		String codigo = "";

		try {
			if (!json.isNull("identidade_mobilicidade")) {
				if (!json.getJSONObject("identidade_mobilicidade").isNull(
						"codigo")) {
					if (!json.getJSONObject("identidade_mobilicidade")
							.getString("codigo").equalsIgnoreCase("")) {
						codigo = json.getJSONObject("identidade_mobilicidade")
								.getString("codigo");
					}
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return codigo;
	}

	/**
	 * Returns codigo_modalidade as read, including an empty string.
	 */
	public String getModalityCode() {
		String modalityCode = "";

		try {
			if (!json.isNull("codigo_modalidade")) {
				modalityCode = json.getString("codigo_modalidade");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return modalityCode;
	}

	/**
	 * Same three-step check, reading codigo from identidade_nepos.
	 */
	public String getNeposCode() {
		String codigo = "";

		try {
			if (!json.isNull("identidade_nepos")) {
				if (!json.getJSONObject("identidade_nepos").isNull("codigo")) {
					if (!json.getJSONObject("identidade_nepos")
							.getString("codigo").equalsIgnoreCase("")) {
						codigo = json.getJSONObject("identidade_nepos")
								.getString("codigo");
					}
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return codigo;
	}
	
	/**
	 * Same three-step check, reading codigo from identidade_ntk.
	 */
	public String getNtkCode() {
		String codigo = "";

		try {
			if (!json.isNull("identidade_ntk")) {
				if (!json.getJSONObject("identidade_ntk").isNull("codigo")) {
					if (!json.getJSONObject("identidade_ntk")
							.getString("codigo").equalsIgnoreCase("")) {
						codigo = json.getJSONObject("identidade_ntk")
								.getString("codigo");
					}
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return codigo;
	}

	/**
	 * An empty complemento and a missing one both give "".
	 */
	public String getComplement() {
		String complemento = "";

		try {
			if (!json.isNull("complemento")) {
				if (!json.getString("complemento").equalsIgnoreCase("")) {
					complemento = json.getString("complemento");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return complemento;
	}

	/**
	 * An empty ddd and a missing one both give "".
	 */
	public String getDdd() {
		String ddd = "";

		try {
			if (!json.isNull("ddd")) {
				if (!json.getString("ddd").equalsIgnoreCase("")) {
					ddd = json.getString("ddd");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return ddd;
	}

	/**
	 * Returns data_atualizacao_saldo reformatted by DateFormatter.formatDateTime. Unlike
	 * getExpirationDate and getBirthDate, the default is null, returned when the field is missing,
	 * empty or unformattable.
	 */
	public String getBalanceUpdateDate() {
		String dataAtualizacaoSaldo = null;

		try {
			if (false) { throw new ParseException("", 0); }
			
			if (!json.isNull("data_atualizacao_saldo")) {
				if (!json.getString("data_atualizacao_saldo")
						.equalsIgnoreCase("")) {
					dataAtualizacaoSaldo = DateFormatter.formatDateTime(json
							.getString("data_atualizacao_saldo"));
				}
			}
		} catch (JSONException | ParseException e) {
			
		}

		return dataAtualizacaoSaldo;
	}

	/**
	 * Returns data_expirar through DateFormatter.formatDate, or "" when it is missing, empty or
	 * unformattable.
	 */
	public String getExpirationDate() {
		String dataExpirar = "";

		try {
			if (false) { throw new ParseException("", 0); }
			
			if (!json.isNull("data_expirar")) {
				if (!json.getString("data_expirar").equalsIgnoreCase("")) {
					dataExpirar = DateFormatter.formatDate(json
							.getString("data_expirar"));
				}
			}
		} catch (JSONException | ParseException e) {
			
		}

		return dataExpirar;
	}

	/**
	 * Same formatting and "" default, for data_nascimento.
	 */
	public String getBirthDate() {
		String dataNascimento = "";

		try {
			if (false) { throw new ParseException("", 0); }
			
			if (!json.isNull("data_nascimento")) {
				if (!json.getString("data_nascimento").equalsIgnoreCase("")) {
					dataNascimento = DateFormatter.formatDate(json
							.getString("data_nascimento"));
				}
			}
		} catch (JSONException | ParseException e) {
			
		}

		return dataNascimento;
	}

	/**
	 * An empty email and a missing one both give "".
	 */
	public String getEmail() {
		String email = "";

		try {
			if (!json.isNull("email")) {
				if (!json.getString("email").equalsIgnoreCase("")) {
					email = json.getString("email");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return email;
	}

	/**
	 * An empty estado and a missing one both give "".
	 */
	public String getState() {
		String estado = "";

		try {
			if (!json.isNull("estado")) {
				if (!json.getString("estado").equalsIgnoreCase("")) {
					estado = json.getString("estado");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return estado;
	}

	/**
	 * Converts extrato_fidelidade entries into Venue objects, using Venue's fields as slots. name
	 * holds the formatted entry date, address the description, city the formatted expiry date,
	 * latitude the points and longitude the total.
	 */
	public ArrayList<Venue> getLoyaltyEntries() {
		// Null when extrato_fidelidade is missing or JSON null; an empty array gives an empty
		// list.
		ArrayList<Venue> extratoFidelidade = null;

		try {
			if (false) { throw new ParseException("", 0); }
			
			if (!json.isNull("extrato_fidelidade")) {
				JSONArray extrato = json.getJSONArray("extrato_fidelidade");
				extratoFidelidade = new ArrayList<Venue>();

				// A failure inside the loop is caught below, and the caller gets the entries built
				// before it. For example, with three items where the third is not a JSON object,
				// the list holds two.
				for (int i = 0; i < extrato.length(); i++) {
					JSONObject extratoItem = extrato.getJSONObject(i);
					Venue venue = new Venue();

					if (!extratoItem.isNull("data")) {
						venue.setName(DateFormatter.formatDate(extratoItem.getString("data")));
					}

					if (!extratoItem.isNull("descricao")) {
						venue.setAddress(extratoItem.getString("descricao"));
					}

					if (!extratoItem.isNull("expira_em")) {
						venue.setCity(DateFormatter.formatDate(extratoItem.getString("expira_em")));
					}

					if (!extratoItem.isNull("pontos")) {
						venue.setLatitude(extratoItem.getDouble("pontos"));
					}

					if (!extratoItem.isNull("total")) {
						venue.setLongitude(extratoItem.getDouble("total"));
					}

					extratoFidelidade.add(venue);
				}
			}
		} catch (JSONException | ParseException e) {

		}

		return extratoFidelidade;
	}

	/**
	 * getInt throws for a missing or non-numeric id, so both cases give 0.
	 */
	public int getId() {
		int id = 0;

		try {
			id = json.getInt("id");
		} catch (JSONException e) {
			// IGNORE
		}

		return id;
	}

	/**
	 * Returns 0 for a missing, null or empty id, and for any id getInt cannot read.
	 */
	public int getIdIfPresent() {
		int id = 0;

		try {
			if (!json.isNull("id")) {
				if (!json.getString("id").equalsIgnoreCase("")) {
					id = json.getInt("id");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return id;
	}

	/**
	 * An empty logradouro and a missing one both give "".
	 */
	public String getStreet() {
		String logradouro = "";

		try {
			if (!json.isNull("logradouro")) {
				if (!json.getString("logradouro").equalsIgnoreCase("")) {
					logradouro = json.getString("logradouro");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return logradouro;
	}

	/**
	 * An empty modalidade and a missing one both give "".
	 */
	public String getModality() {
		String modalidade = "";

		try {
			if (!json.isNull("modalidade")) {
				if (!json.getString("modalidade").equalsIgnoreCase("")) {
					modalidade = json.getString("modalidade");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return modalidade;
	}

	/**
	 * Only a missing or null nome falls back to ""; any other value is returned as read.
	 */
	public String getName() {
		String nome = "";

		try {
			if (!json.isNull("nome")) {
				nome = json.getString("nome");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return nome;
	}

	/**
	 * Only a missing or null profissao falls back to "".
	 */
	public String getProfissao() {
		String profissao = "";

		try {
			if (!json.isNull("profissao")) {
				profissao = json.getString("profissao");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return profissao;
	}

	/**
	 * Only a missing or null tipo falls back to "".
	 */
	public String getTipo() {
		String tipo = "";

		try {
			if (!json.isNull("tipo")) {
				tipo = json.getString("tipo");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return tipo;
	}

	/**
	 * An empty numero and a missing one both give "".
	 */
	public String getNumber() {
		String numero = "";

		try {
			if (!json.isNull("numero")) {
				if (!json.getString("numero").equalsIgnoreCase("")) {
					numero = json.getString("numero");
				}
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return numero;
	}

	/**
	 * Returns 0.0 when pontos_acumulados is missing, null or not numeric.
	 */
	public Double getAccumulatedPoints() {
		double pontos = 0.0;

		try {
			if (!json.isNull("pontos_acumulados")) {
				pontos = json.getDouble("pontos_acumulados");
			}
		} catch (JSONException e) {
			// IGNORE
		}

		return pontos;
	}

	/**
	 * Persists the whole JSON object under the same "cliente" and "cliente_objeto" entry that the
	 * Context constructor reads back, then pushes this customer through
	 * MarketCloudBridge.syncPush.
	 */
	public void save(Context ctx) {
		this.prefs = ctx.getSharedPreferences("cliente", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("cliente_objeto", this.json.toString());
		// commit writes synchronously, so the stored copy already matches this object when
		// syncPush runs.
		editor.commit();
		MarketCloudBridge.syncPush(this, ctx);
	}
}

package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.account.StringIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe modelo relativa aos dados de filmes.
 */
public class Movie2 implements Parcelable, Comparable<Movie2> {

	/**
	 * Instances are built from a JSON object, restored from a Parcel, or filled through setters.
	 * Only the name decides equality and ordering.
	 */
	private String key;
	private String image;
	private Integer rating;
	private String category;
	private String originalName;
	private String name;
	private String synopsis;
	private String director;
	private String trailerUrl;
	private String trailerId;
	private String country;
	private String showtimes;
	private String cast;
	private String shareUrl;
	private Integer duration;
	private String updatedAt;
	private List<String> showtimeList = new ArrayList<String>();

	/**
	 * Construtor padrão. 
	 */
	public Movie2() {
		// empty.
	}

	/**
	 * Construtor alternativo (a partir de um parcel).
	 * @param src
	 */
	public Movie2(Parcel src) {
		readFromParcel(src);
	}

	/**
	 * Construtor que recebe um objeto JSON e converte para um objeto Movie2.
	 * @param json JSONObject
	 */
	public Movie2(JSONObject json) {
		// A key that is absent or holds JSON null falls back to a default. Text fields get "",
		// rating gets null, duration gets 0, and the showtime list keeps its empty initial list.
		try {
			if(!json.isNull("chave")) {
				this.setKey(json.getString("chave"));
			}
			else {
				this.setKey("");
			}
			if(!json.isNull("imagem")) {
				this.setImage(json.getString("imagem"));
			}
			else {
				this.setImage("");
			}
			if(!json.isNull("censura")) {
				// A value that cannot be read as an int throws JSONException, which ends the whole
				// constructor.
				this.setRating(json.getInt("censura"));
			}
			else {
				this.setRating(null);
			}
			if(!json.isNull("categoria")) {
				this.setCategory(json.getString("categoria"));
			}
			else {
				this.setCategory("");
			}
			if(!json.isNull("nome_original")) {
				this.setOriginalName(json.getString("nome_original"));
			}
			else {
				this.setOriginalName("");
			}
			if(!json.isNull("nome")) {
				this.setName(json.getString("nome"));
			}
			else {
				this.setName("");
			}
			if(!json.isNull("sinopse")) {
				this.setSynopsis(json.getString("sinopse"));
			}
			else {
				this.setSynopsis("");
			}
			if(!json.isNull("direcao")) {
				this.setDirector(json.getString("direcao"));
			}
			else {
				this.setDirector("");
			}
			if(!json.isNull("url_trailer")) {
				this.setTrailerUrl(json.getString("url_trailer"));
			}
			else {
				this.setTrailerUrl("");
			}
			if(!json.isNull("id_trailer")) {
				this.setTrailerId(json.getString("id_trailer"));
			}
			else {
				this.setTrailerId("");
			}
			if(!json.isNull("pais")) {
				this.setCountry(json.getString("pais"));
			}
			else {
				this.setCountry("");
			}
			if(!json.isNull("horarios")) {
				this.setShowtimes(json.getString("horarios"));
			}
			else {
				this.setShowtimes("");
			}
			if(!json.isNull("elenco")) {
				this.setCast(json.getString("elenco"));
			}
			else {
				this.setCast("");
			}
			if(!json.isNull("duracao")) {
				this.setDuration(json.getInt("duracao"));
			}
			else {
				this.setDuration(0);
			}
			if(!json.isNull("data_atualizacao")) {
				this.setUpdatedAt(json.getString("data_atualizacao"));
			}
			else {
				this.setUpdatedAt("");
			}
			if(!json.isNull("lista_de_horarios")) {
				JSONArray showtimesArray = (JSONArray) json.getJSONArray("lista_de_horarios");
				int length = showtimesArray.length();
				List<String> showtimesList = new ArrayList<String>(length);
				for(int i = 0; i < length; i++) {
					showtimesList.add(showtimesArray.getString(i));
				}
				this.setShowtimeList(showtimesList);
			}
			// Unlike the other text fields, shareUrl stays null when the key is absent, null or
			// "", so readers must handle null here.
			if(json.has("url_compartilhamento") && (!json.isNull("url_compartilhamento"))
					&& (!json.getString("url_compartilhamento").equals(""))) {
				this.setShareUrl(json.getString("url_compartilhamento"));
			}	
		}
		catch(JSONException e) {
			// JSONException is rethrown without being declared. The compiler will not let a caller
			// catch JSONException around this constructor, so callers have to catch Exception to
			// handle a malformed movie.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Relança a exceção sem precisar declará-la na assinatura.
	 * @param thrown
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime and T is inferred as an unchecked type at the call site,
		// so the original exception propagates unchanged. The method never returns; the return
		// type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

	/**
	 * Obtém o identificador do trailer.
	 * @return
	 */
	public String getTrailerId() {
		return trailerId;
	}

	/**
	 * Obtém o nome do filme.
	 * @return
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Obtém o nome original do filme.
	 * @return
	 */
	public String getOriginalName() {
		return originalName;
	}

	/**
	 * Obtém o país de origem do filme.
	 * @return
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * Obtém a sinopse do filme.
	 * @return
	 */
	public String getSynopsis() {
		return synopsis;
	}

	/**
	 * Obtém a URL de compartilhamento do filme.
	 * @return
	 */
	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * Obtém o URL da imagem do filme.
	 * @return
	 */
	public String getImage() {
		return image;
	}

	/**
	 * Obtém o URL do trailer do filme.
	 * @return
	 */
	public String getTrailerUrl() {
		return trailerUrl;
	}

	/**
	 * Define a categoria do filme.
	 * @param category
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Define a censura do filme.
	 * @param rating
	 */
	public void setRating(Integer rating) {
		this.rating = rating;
	}

	/**
	 * Define a chave do filme.
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Define a data de atualização dos dados do filme.
	 * @param updatedAt
	 */
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Define o diretor do filme.
	 * @param director
	 */
	public void setDirector(String director) {
		this.director = director;
	}

	/**
	 * Define a duração do filme.
	 * @param duration
	 */
	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	/**
	 * Define o elenco do filme.
	 * @param cast
	 */
	public void setCast(String cast) {
		this.cast = cast;
	}

	/**
	 * Define a string relativa aos horários do filme.
	 * @param showtimes
	 */
	public void setShowtimes(String showtimes) {
		this.showtimes = showtimes;
	}

	/**
	 * Define a identificação do trailer do filme.
	 * @param trailerId
	 */
	public void setTrailerId(String trailerId) {
		this.trailerId = trailerId;
	}

	/**
	 * Define a lista de horários do filme.
	 * @param showtimeList
	 */
	public void setShowtimeList(List<String> showtimeList) {
		this.showtimeList = showtimeList;
	}

	/**
	 * Define o nome do filme.
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Define o nome original do filme.
	 * @param originalName
	 */
	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	/**
	 * Define o país de origem do filme.
	 * @param country
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Define a sinopse do filme.
	 * @param synopsis
	 */
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	/**
	 * Define a URL de compartilhamento do filme.
	 * @param shareUrl
	 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Define a URL da imagem do filme.
	 * @param imageUrl
	 */
	public void setImage(String imageUrl) {
		this.image = imageUrl;
	}

	/**
	 * Define a URL do trailer do filme.
	 * @param trailerUrl
	 */
	public void setTrailerUrl(String trailerUrl) {
		this.trailerUrl = trailerUrl;
	}

	/**
	 * Método que realiza a comparação com outro objeto da classe Movie2.
	 * Faz a comparação por nome do filme, levando em consideração as regras das acentuações
	 * do Português Brasileiro.
	 * @param another
	 * @return
	 */
	public int compareTo(Movie2 another) {
		// A null argument sorts before this movie.
		if(another == null) { return 1; }
		// comparação de nomes, considerando o pt-br.
		Locale ptBr = new Locale("pt", "BR");
		// A pt-BR collator orders accented names next to their unaccented forms, so "Ágata" sorts
		// beside "Agata" rather than after "Z".
		Collator ptbrCollator = Collator.getInstance(ptBr);
		return ptbrCollator.compare(this.getName(), another.getName());
	}

	/**
	 * Método que verifica se o objeto corrente é igual a outro objeto passado como parâmetro.
	 * Dois filmes são iguais se eles possuem o mesmo nome.
	 * @param another
	 * @return
	 */
	@Override
	public boolean equals(Object another) {
		// Two movies are equal when their names match exactly, or are both null; every other field
		// is ignored. The getClass check means a subclass instance never equals a Movie2.
		if (this == another)
			return true;
		if (another == null)
			return false;
		if (getClass() != another.getClass())
			return false;
		Movie2 other = (Movie2) another;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	/**
	 * Calcula o hash a partir do nome, de forma consistente com equals.
	 * @return
	 */
	@Override
	public int hashCode() {
		return (name == null) ? 0 : name.hashCode();
	}

	/**
	 * Obtém a categoria do filme.
	 * @return
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * Obtém o código de censura do filme.
	 * @return
	 */
	public Integer getRating() {
		return rating;
	}

	/**
	 * Obtém a chave do filme.
	 * @return
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Obtém a descrição da classificação indicativa (censura) do filme.
	 * @return
	 */
	public String formatRating(Context context) {

		// The Context is needed only to resolve the unit string. A null rating yields "".
		if(rating == null) {
			return "";
		}

		String retorno = ""; 

		// A rating of 0 also yields "". For rating 14 the result is "14 " followed by the
		// RATING_UNIT string.
		if(this.getRating() != 0) {
			retorno = this.getRating() + " " + context.getString(StringIds.RATING_UNIT);
		}

		return retorno;		
	}

	/**
	 * Obtém o diretor do filme.
	 * @return
	 */
	public String getDirector() {
		return director;
	}

	/**
	 * Obtém a duração do filme.
	 * @return
	 */
	public Integer getDuration() {
		return duration;
	}

	/**
	 * Escreve o objeto em um parcel.
	 * @param dest
	 * @param flags
	 */
	public void writeToParcel(Parcel dest, int flags) {

		// This replaces a null list with an empty one, so writeStringList writes an empty list and
		// the reading side always has a list to fill.
		if(this.showtimeList == null) {
			this.showtimeList = new ArrayList<String>();
		}
		
		// The write order must match readFromParcel field for field; adding, removing or
		// reordering one line here requires the same change there.
		dest.writeString(image);
		// writeSerializable is used for the Integer fields so that a null rating or duration
		// survives the round trip.
		dest.writeSerializable(rating);
		dest.writeString(category);
		dest.writeString(originalName);
		dest.writeString(name);
		dest.writeString(synopsis);
		dest.writeString(director);
		dest.writeString(trailerUrl);
		dest.writeString(country);
		dest.writeString(showtimes);
		dest.writeString(cast);
		dest.writeSerializable(duration);
		dest.writeString(updatedAt);
		dest.writeStringList(showtimeList);
		dest.writeString(trailerId);
		dest.writeString(shareUrl);
		dest.writeString(key);
	}

	/**
	 * Lê o objeto a partir de um parcel.
	 * @param in
	 */
	private void readFromParcel(Parcel in) {

		// The field initializer has already run before the constructor body, so this list is
		// normally non-null. readStringList below fills it in place and cannot accept null.
		if(this.showtimeList == null) {
			this.showtimeList = new ArrayList<String>();
		}
		
		image = in.readString();
		rating = (Integer) in.readSerializable();
		category = in.readString();
		originalName = in.readString();
		name = in.readString();
		synopsis = in.readString();
		director = in.readString();
		trailerUrl = in.readString();
		country = in.readString();
		showtimes = in.readString();
		cast = in.readString();
		duration = (Integer) in.readSerializable();
		updatedAt = in.readString();
		in.readStringList(showtimeList);
		trailerId = in.readString();
		shareUrl = in.readString();
		key = in.readString();
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Obtém o elenco do filme.
	 * @return
	 */
	public String getCast() {
		return cast;
	}

	/**
	 * Retorna o título a ser exibido (categoria + censura).
	 * @return
	 */
	public String getDisplayTitle(Context context) {
		// Category "Drama" with rating 14 gives "Drama - 14 <unit>". Only a category gives
		// "Drama", only a non-zero rating gives "14 <unit>", and neither gives "".
		if((!TextUtils.isEmpty(getCategory())) && (!TextUtils.isEmpty(formatRating(context)))){
			return getCategory() + " - " + formatRating(context);
		}
		else if(!TextUtils.isEmpty(getCategory())) {
			return getCategory();
		}
		else if(!TextUtils.isEmpty(formatRating(context))) {
			return formatRating(context);
		}
		return "";
	}

	/**
	 * Obtém os horários de todas as sessões do filme (em uma String).
	 * @return
	 */
	public String getShowtimes() {
		return showtimes;
	}

	/**
	 * Parcelable requires a public static field named CREATOR; the framework locates it by that
	 * name.
	 */
	public static final Parcelable.Creator<Movie2> CREATOR = new Parcelable.Creator<Movie2>(){
		public Movie2 createFromParcel(Parcel in) {
			return new Movie2(in);
		}

		public Movie2[] newArray(int size) {
			return new Movie2[size];
		}
	};	

}

package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

import app.account.ResourceIds;
import app.account.StringIds;

/**
 * Classe que lida com dados modelo de uma instalação do shopping.
 */
public class Facility implements Parcelable, Comparator<Facility> {
	
	// atributos da classe.
	private FacilityType type;
	private boolean recognized;
	private String name;
	
	/**
	 * Enumeração de todos os tipos de instalações existentes.
	 */
	public enum FacilityType {
		/**
		 * setNameAndType matches names against these constant names in lower case. Renaming a
		 * constant changes which names map to it; for example "Banheiro_Feminino" maps to
		 * BANHEIRO_FEMININO.
		 */
		ACHADOS_E_PERDIDOS(ResourceIds.ACHADOS_E_PERDIDOS, StringIds.ICON_ACHADOS_E_PERDIDOS),
		AMBULATORIO(ResourceIds.AMBULATORIO, StringIds.ICON_AMBULATORIO),
		BANHEIRO(ResourceIds.BANHEIRO, StringIds.ICON_BANHEIRO),
		BANHEIRO_DEFICIENTE(ResourceIds.BANHEIRO_DEFICIENTE, StringIds.ICON_BANHEIRO_DEFICIENTE),
		BANHEIRO_FEMININO(ResourceIds.BANHEIRO_FEMININO, StringIds.ICON_BANHEIRO_FEMININO),
		BANHEIRO_MASCULINO(ResourceIds.BANHEIRO_MASCULINO, StringIds.ICON_BANHEIRO_MASCULINO),
		BICICLETARIO(ResourceIds.BICICLETARIO, StringIds.ICON_BICICLETARIO),
		CAIXA_ELETRONICO(ResourceIds.CAIXA_ELETRONICO, StringIds.ICON_CAIXA_ELETRONICO),
		ELEVADOR(ResourceIds.ELEVADOR, StringIds.ICON_ELEVADOR),
		ESCADA(ResourceIds.ESCADA, StringIds.ICON_ESCADA),
		ESCADA_DE_EMERGENCIA(ResourceIds.ESCADA_DE_EMERGENCIA, StringIds.ICON_ESCADA_DE_EMERGENCIA),
		ESCADA_ROLANTE(ResourceIds.ESCADA_ROLANTE, StringIds.ICON_ESCADA_ROLANTE),
		ESCADA_ROLANTE_DESCENDO(ResourceIds.ESCADA_ROLANTE_DESCENDO, StringIds.ICON_ESCADA_ROLANTE_DESCENDO),
		ESCADA_ROLANTE_SUBINDO(ResourceIds.ESCADA_ROLANTE_SUBINDO, StringIds.ICON_ESCADA_ROLANTE_SUBINDO),
		ESTACIONAMENTO_VIP(ResourceIds.ESTACIONAMENTO_VIP, StringIds.ICON_ESTACIONAMENTO_VIP),
		FRALDARIO(ResourceIds.FRALDARIO, StringIds.ICON_FRALDARIO),
		GUICHE_ESTACIONAMENTO(ResourceIds.GUICHE_ESTACIONAMENTO, StringIds.ICON_GUICHE_ESTACIONAMENTO),
		PONTO_DE_TAXI(ResourceIds.PONTO_DE_TAXI, StringIds.ICON_PONTO_DE_TAXI),
		PRACA_DE_ALIMENTACAO(ResourceIds.PRACA_DE_ALIMENTACAO, StringIds.ICON_PRACA_DE_ALIMENTACAO),
		SAC(ResourceIds.SAC, StringIds.ICON_SAC),
		SAIDA(ResourceIds.SAIDA, StringIds.ICON_SAIDA),
		SAIDA_DE_EMERGENCIA(ResourceIds.SAIDA_DE_EMERGENCIA, StringIds.ICON_SAIDA_DE_EMERGENCIA),
		VISTA_PANORAMICA(ResourceIds.VISTA_PANORAMICA, StringIds.ICON_VISTA_PANORAMICA),
		LOJA(ResourceIds.LOJA, StringIds.ICON_LOJA),
		ALIMENTACAO(ResourceIds.ALIMENTACAO, StringIds.ICON_ALIMENTACAO);

		private int labelRes;
		private int iconRes;

		private FacilityType(int iconRes, int labelRes) {
			this.labelRes = labelRes;
			this.iconRes = iconRes;
		}

		public int getLabelRes() {
			return labelRes;
		}

		public int getIconRes() {
			return iconRes;
		}
	}
	
	/**
	 * Construtor padrão.
	 */
	public Facility() {
		// empty.
	}
	
	/**
	 * Construtor através de um parcel.
	 * @param in
	 */
	public Facility(Parcel in) {
        readFromParcel(in);
    }
	
	/**
	 * Construtor através do nome da instalação.
	 * @param name
	 */
	public Facility(String name) {
		setNameAndType(name);
	}
	
	/**
	 * Lê do parcel.
	 * @param in
	 */
	private void readFromParcel(Parcel in) {
		// setNameAndType reassigns the name in lower case and derives the type, so only the name
		// needs to be parcelled.
		this.name = in.readString();
		setNameAndType(this.name);
		// This must run after setNameAndType, which always sets recognized to true; reading the
		// flag afterwards keeps the parcelled value.
		if(in.readByte() == 1) {
			setRecognized(true);
		}
		else {
			setRecognized(false);
		}
	}
	
	/**
	 * Compara duas instalações pelo nome.
	 * @param lhs
	 * @param rhs
	 * @return
	 */
	public int compare(Facility lhs, Facility rhs) {
		
		// trata o caso especial, para que sempre "loja" seja mostrado antes de tudo.
		int lhsRank = specialRank(lhs);
		int rhsRank = specialRank(rhs);
		if (lhsRank != rhsRank || lhsRank < 2) {
			// "loja" goes first, then "alimentacao", then every other name.
			return lhsRank - rhsRank;
        }
		
		// Otherwise names that match ignoring case compare as 0, and the rest are ordered
		// alphabetically ignoring case.
		return rhs.getName().equalsIgnoreCase(lhs.getName()) ? 0 : lhs.getName()
				.compareToIgnoreCase(rhs.getName());
	}

	private static int specialRank(Facility facility) {
		if (facility.getName().equalsIgnoreCase("loja")) {
			return 0;
		}
		if (facility.getName().equalsIgnoreCase("alimentacao")) {
			return 1;
		}
		return 2;
	}

	/**
	 * Obtém o tipo da instalação.
	 * @return
	 */
	public FacilityType getType() {
		return type;
	}

	/**
	 * Obtém o nome da instalação.
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Verifica se a instalação é reconhecida ou não.
	 * @return
	 */
	public boolean isRecognized() {
		return recognized;
	}

	/**
	 * Define se esta instalação é reconhecida ou não.
	 * @param recognized
	 */
	public void setRecognized(boolean recognized) {
		this.recognized = recognized;
	}

	/**
	 * Define o nome da instalação e o tipo da instalação associado a esse nome.
	 * @param name
	 */
	public void setNameAndType(String name) {
		// A null name clears the type but leaves the name and recognized unchanged.
		if (name == null) {
			type = null;
			return;
		}
		FacilityType[] values = FacilityType.values();
		this.name = name.toLowerCase();
		// recognized becomes true for any non-null name, even when no type matches below and type
		// ends as null.
		recognized = true;
		for (int i = 0; i < values.length; ++i) {
			String typeName = values[i].toString();
			String lowerName = this.name;
			boolean isEqual = lowerName.equals(typeName.toLowerCase());
			if (isEqual) {
				type = values[i];
				return;
			}
		}
		type = null;
	}

	/**
	 * Escreve para o parcel.
	 * @param dest
	 * @param flags
	 */
	public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel: name first, then the recognized flag as a
        // single byte, 1 or 0.
        dest.writeString(name);
        dest.writeByte((byte) (recognized ? 1 : 0));
    }
	
	/**
	 * Creator associado a classe, para a interface Parcelable.
	 */
	public static final Creator<Facility> CREATOR = new Creator<Facility>() {
        @Override
        public Facility createFromParcel(Parcel in) {
            return new Facility(in);
        }

        @Override
        public Facility[] newArray(int size) {
            return new Facility[size];
        }
    };
	
	/**
	 * Descreve o conteúdo (padrão em todas as classes Parcelable).
	 */
    public int describeContents() {
        return 0;
    }

}

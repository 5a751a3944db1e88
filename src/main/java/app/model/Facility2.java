/*
 * Describes one facility placed on a floor plan: an id, optional x/y offsets, the raw type key and
 * the matching FacilityType constant. setType maps a free-form string to a constant by comparing
 * names without regard to case. When nothing matches it still keeps the lower-cased key, so
 * getTypeKey reports the unmatched value while getType returns null. FacilityType binds each
 * constant to an icon id and a label id from ResourceIds and a title id from StringIds. Instances
 * are Serializable, and Java writes the enum field by its constant name.
 */
package app.model;

import java.io.Serializable;

import app.account.ResourceIds;
import app.account.StringIds;

public class Facility2 implements Serializable {

    private int id;
    private String typeKey;
    /**
     * Boxed Float, so an offset can stay null, meaning unset, instead of defaulting to 0.
     */
    private Float offsetX;
    private Float offsetY;

    private FacilityType type;

    public Float getOffsetX() {
        return offsetX;
    }

    public Float getOffsetY() {
        return offsetY;
    }

    public FacilityType getType() {
        return type;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setOffsetX(Float value) {
        this.offsetX = value;
    }

    public void setOffsetY(Float value) {
        this.offsetY = value;
    }

    /**
     * Finds the constant by a linear scan over values(). For example, "Banheiro_Feminino" becomes
     * "banheiro_feminino" and matches BANHEIRO_FEMININO, while "banheiro feminino" with a space
     * matches nothing and leaves type null.
     */
    public void setType(String value) {

        // A null value clears type but leaves typeKey at its previous value, whereas an unmatched
        // string overwrites typeKey.
        if (value == null) {
            this.type = null;
            return;
        }

        FacilityType[] types = FacilityType.values();
        
        // The key is stored before matching, so it survives even when no constant matches.
        typeKey = value.toLowerCase();

        for (int i = 0; i < types.length; i++) {
            if (typeKey.equals(types[i].toString().toLowerCase())) {
                this.type = types[i];
                return;
            }
        }
        
        // Reached only when no constant matched, and it also clears any type set by an earlier
        // call.
        this.type = null;
    }

    /**
     * setType matches input strings against the constant names, so renaming a constant changes
     * which input strings map to it.
     */
    public static enum FacilityType {

        ACHADOS_E_PERDIDOS(ResourceIds.achadosEPerdidosIcon, ResourceIds.achadosEPerdidosLabel, StringIds.achadosEPerdidosTitle),
        AMBULATORIO(ResourceIds.ambulatorioIcon, ResourceIds.ambulatorioLabel, StringIds.ambulatorioTitle),
        BANHEIRO(ResourceIds.banheiroIcon, ResourceIds.banheiroLabel, StringIds.banheiroTitle),
        BANHEIRO_DEFICIENTE(ResourceIds.banheiroDeficienteIcon, ResourceIds.banheiroDeficienteLabel, StringIds.banheiroDeficienteTitle),
        BANHEIRO_FEMININO(ResourceIds.banheiroFemininoIcon, ResourceIds.banheiroFemininoLabel, StringIds.banheiroFemininoTitle),
        BANHEIRO_MASCULINO(ResourceIds.banheiroMasculinoIcon, ResourceIds.banheiroMasculinoLabel, StringIds.banheiroMasculinoTitle),
        BICICLETARIO(ResourceIds.bicicletarioIcon, ResourceIds.bicicletarioLabel, StringIds.bicicletarioTitle),
        CAIXA_ELETRONICO(ResourceIds.caixaEletronicoIcon, ResourceIds.caixaEletronicoLabel, StringIds.caixaEletronicoTitle),
        ELEVADOR(ResourceIds.elevadorIcon, ResourceIds.elevadorLabel, StringIds.elevadorTitle),
        ESCADA(ResourceIds.escadaIcon, ResourceIds.escadaLabel, StringIds.escadaTitle),
        ESCADA_DE_EMERGENCIA(ResourceIds.escadaDeEmergenciaIcon, ResourceIds.escadaDeEmergenciaLabel, StringIds.escadaDeEmergenciaTitle),
        ESCADA_ROLANTE(ResourceIds.escadaRolanteIcon, ResourceIds.escadaRolanteLabel, StringIds.escadaRolanteTitle),
        ESCADA_ROLANTE_DESCENDO(ResourceIds.escadaRolanteDescendoIcon, ResourceIds.escadaRolanteDescendoLabel, StringIds.escadaRolanteDescendoTitle),
        ESCADA_ROLANTE_SUBINDO(ResourceIds.escadaRolanteSubindoIcon, ResourceIds.escadaRolanteSubindoLabel, StringIds.escadaRolanteSubindoTitle),
        ESTACIONAMENTO_VIP(ResourceIds.estacionamentoVipIcon, ResourceIds.estacionamentoVipLabel, StringIds.estacionamentoVipTitle),
        FRALDARIO(ResourceIds.fraldarioIcon, ResourceIds.fraldarioLabel, StringIds.fraldarioTitle),
        GUICHE_ESTACIONAMENTO(ResourceIds.guicheEstacionamentoIcon, ResourceIds.guicheEstacionamentoLabel, StringIds.guicheEstacionamentoTitle),
        PONTO_DE_TAXI(ResourceIds.pontoDeTaxiIcon, ResourceIds.pontoDeTaxiLabel, StringIds.pontoDeTaxiTitle),
        PRACA_DE_ALIMENTACAO(ResourceIds.pracaDeAlimentacaoIcon, ResourceIds.pracaDeAlimentacaoLabel, StringIds.pracaDeAlimentacaoTitle),
        SAC(ResourceIds.sacIcon, ResourceIds.sacLabel, StringIds.sacTitle),
        SAIDA(ResourceIds.saidaIcon, ResourceIds.saidaLabel, StringIds.saidaTitle),
        SAIDA_DE_EMERGENCIA(ResourceIds.saidaDeEmergenciaIcon, ResourceIds.saidaDeEmergenciaLabel, StringIds.saidaDeEmergenciaTitle),
        VISTA_PANORAMICA(ResourceIds.vistaPanoramicaIcon, ResourceIds.vistaPanoramicaLabel, StringIds.vistaPanoramicaTitle);

        private int iconRes;
        private int labelRes;
        private int titleRes;

        /**
         * Takes three ids per constant, in the order icon, label, title, matching the arguments in
         * each constant above.
         */
        private FacilityType(int iconRes, int labelRes, int titleRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
            this.titleRes = titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

    };
    
}

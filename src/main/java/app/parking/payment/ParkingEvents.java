/*
 * Factory methods, each of which creates an EventBuilder for one named event with parkingId as the
 * category resource and chains setters to fill its bundle. Many overloads start from a simpler one
 * and add keys, so the base method's keys carry over. Parameter names often differ from the key
 * written: plate or cpf go to placa, and invoiceId goes to ticket in some methods and to cupom_id
 * in others. Nothing is sent here; the builder is returned for the caller to send.
 */
package app.parking.payment;

import android.content.Context;

public class ParkingEvents {
    /**
     * setTicket skips null on its own, so a null ticket and a null plate both leave their keys
     * out.
     */
    public static EventBuilder startParkingPayment(Context context, int parkingId, String ticket, String plate) {
        return new EventBuilder(context, "pagar_estacionamento_iniciado", parkingId)
                .setTicket(ticket)
                .setPlateIfPresent(plate);
    }

    /**
     * planId lands under ticket and cpf under placa through startParkingPayment; paymentId becomes
     * promocao_id, and invoiceId becomes cupom_id only when non-empty. Example: ("P1", null, "",
     * "123") yields ticket=P1 and placa=123, with no promocao_id or cupom_id.
     */
    public static EventBuilder start(Context context, int parkingId, String planId, String paymentId, String invoiceId, String cpf) {
        return startParkingPayment(context, parkingId, planId, cpf)
                .setPromotionIdIfPresent(paymentId)
                .setCouponIdIfNotEmpty(invoiceId);
    }

    /**
     * cpf is written under placa, and value becomes valor_minimo only above zero. Example: success
     * true with value 0 gives the yes string under sucesso and no valor_minimo.
     */
    public static EventBuilder parkingPaymentCompleted(Context context, int parkingId, boolean success, String ticket, String paymentId, String invoiceId, String cpf, int value) {
        return new EventBuilder(context, "pagar_estacionamento_pix_concluido", parkingId)
                .setSuccess(success)
                .setTicket(ticket)
                .setPromotionIdIfPresent(paymentId)
                .setCouponIdIfNotEmpty(invoiceId)
                .setPlateIfPresent(cpf)
                .setMinimumValueIfPositive(value);
    }

    public static EventBuilder parkingPaymentExpired(Context context, int parkingId) {
        return new EventBuilder(context, "pagar_estacionamento_tempo_expirado", parkingId);
    }

    public static EventBuilder reloadList(Context context, int parkingId) {
        return new EventBuilder(context, "recarregar_lista", parkingId);
    }

    /**
     * actionId is a string resource id that is resolved into item_tipo.
     */
    public static EventBuilder saveItem(Context context, int parkingId, int actionId, boolean success) {
        return new EventBuilder(context, "salvar_item", parkingId)
                .setItemType(actionId)
                .setSuccess(success);
    }

    /**
     * Adds the optional keys after the base overload's item_tipo and sucesso; cpf again goes to
     * placa.
     */
    public static EventBuilder saveItem(Context context, int parkingId, int actionId, boolean success, String paymentId, String invoiceId, String cpf) {
        return saveItem(context, parkingId, actionId, success)
                .setPromotionIdIfPresent(paymentId)
                .setCouponIdIfNotEmpty(invoiceId)
                .setPlateIfPresent(cpf);
    }

    /**
     * Uses plain setCouponId, so a null planId is stored as the text "null" under cupom_id.
     */
    public static EventBuilder selectItem(Context context, int parkingId, String planId) {
        return selectItem(context, parkingId)
                .setCouponId(planId);
    }

    /**
     * Base overload holding only the category; the other two overloads add cupom_id or sucesso to
     * it.
     */
    public static EventBuilder selectItem(Context context, int parkingId) {
        return new EventBuilder(context, "selecionar_item_na_lista", parkingId);
    }

    public static EventBuilder selectItem(Context context, int parkingId, boolean success) {
        return selectItem(context, parkingId)
                .setSuccess(success);
    }

    public static EventBuilder requestPixPaymentCompleted(Context context, int parkingId, String ticket, String paymentId, String invoiceId, String cpf, boolean success) {
        return new EventBuilder(context, "solicitar_pgto_estac_pix_concluido", parkingId)
                .setTicket(ticket)
                .setSuccess(success)
                .setPromotionIdIfPresent(paymentId)
                .setCouponIdIfNotEmpty(invoiceId)
                .setPlateIfPresent(cpf);
    }

    /**
     * planId is stored under ticket, the same key the completed variant uses for its ticket
     * argument.
     */
    public static EventBuilder requestPixPaymentStarted(Context context, int parkingId, String planId, String paymentId, String invoiceId, String cpf) {
        return new EventBuilder(context, "solicitar_pgto_estac_pix_iniciado", parkingId)
                .setTicket(planId)
                .setPromotionIdIfPresent(paymentId)
                .setCouponIdIfNotEmpty(invoiceId)
                .setPlateIfPresent(cpf);
    }

    public static EventBuilder requestParkingPaymentCompleted(Context context, int parkingId, boolean success, String ticket) {
        return new EventBuilder(context, "solicitar_pgto_estac_concluido", parkingId)
                .setSuccess(success)
                .setTicket(ticket);
    }

    /**
     * Produces the same bundle as startWithTicket, and as startParkingPayment called with no
     * plate.
     */
    public static EventBuilder start(Context context, int parkingId, String planId) {
        return new EventBuilder(context, "pagar_estacionamento_iniciado", parkingId)
                .setTicket(planId);
    }

    public static EventBuilder requestSaveItem(Context context, int parkingId, int actionId) {
        return new EventBuilder(context, "solicitar_salvar_item", parkingId)
                .setItemType(actionId);
    }

    /**
     * message and the item type are written unconditionally, and a null message is stored as a
     * null entry rather than skipped.
     */
    public static EventBuilder viewItem(Context context, int parkingId, int actionId, String planId, String paymentId, String invoiceId, String message) {
        return new EventBuilder(context, "ver_item", parkingId)
                .setItemType(actionId)
                .setTicket(planId)
                .setMessage(message)
                .setPromotionIdIfPresent(paymentId)
                .setCouponIdIfNotEmpty(invoiceId);
    }

    public static EventBuilder viewItemList(Context context, int parkingId, int actionId) {
        return new EventBuilder(context, "ver_lista_de_itens", parkingId)
                .setItemType(actionId);
    }

    public static EventBuilder deleteItem(Context context, int parkingId, int actionId) {
        return new EventBuilder(context, "apagar_item", parkingId)
                .setItemType(actionId);
    }

    /**
     * The argument named invoiceId is written under ticket.
     */
    public static EventBuilder deleteItem(Context context, int parkingId, int actionId, String invoiceId) {
        return deleteItem(context, parkingId, actionId)
                .setTicket(invoiceId);
    }

    /**
     * planId reaches ticket through the four-argument overload while invoiceId goes to cupom_id,
     * so the same parameter name lands on different keys across these overloads.
     */
    public static EventBuilder deleteItem(Context context, int parkingId, int actionId, String planId, String paymentId, String invoiceId, String cpf) {
        return deleteItem(context, parkingId, actionId, planId)
                .setPromotionIdIfPresent(paymentId)
                .setCouponIdIfNotEmpty(invoiceId)
                .setPlateIfPresent(cpf);
    }

    public static EventBuilder applyDiscount(Context context, int parkingId) {
        return new EventBuilder(context, "aplicar_desconto", parkingId);
    }

    /**
     * promotionId goes through plain setPromotionId, so a null value is stored under promocao_id
     * instead of being left out.
     */
    public static EventBuilder applyDiscount(Context context, int parkingId, int actionId, String promotionId, String invoiceId) {
        return applyDiscount(context, parkingId)
                .setItemType(actionId)
                .setPromotionId(promotionId)
                .setTicket(invoiceId);
    }

    public static EventBuilder applyDiscount(Context context, int parkingId, String planId) {
        return applyDiscount(context, parkingId)
                .setCouponId(planId);
    }

    /**
     * Same keys as the five-argument applyDiscount, under the event name cancelar_desconto.
     */
    public static EventBuilder cancelDiscount(Context context, int parkingId, int actionId, String promotionId, String invoiceId) {
        return new EventBuilder(context, "cancelar_desconto", parkingId)
                .setItemType(actionId)
                .setPromotionId(promotionId)
                .setTicket(invoiceId);
    }

    public static EventBuilder cancelItem(Context context, int parkingId, int actionId) {
        return new EventBuilder(context, "cancelar_item", parkingId)
                .setItemType(actionId);
    }

    /**
     * Leaves ticket out when invoiceId is null; setTicket would give the same result.
     */
    public static EventBuilder consultItem(Context context, int parkingId, String invoiceId) {
        return new EventBuilder(context, "consultar_item", parkingId)
                .setTicketIfPresent(invoiceId);
    }

    /**
     * Builds consultar_item; couponId is kept only when non-empty, and cpf goes to placa.
     */
    public static EventBuilder consultItemWithPaymentCpf(Context context, int parkingId, String invoiceId, String paymentId, String couponId, String cpf) {
        return consultItem(context, parkingId, invoiceId)
                .setPromotionIdIfPresent(paymentId)
                .setCouponIdIfNotEmpty(couponId)
                .setPlateIfPresent(cpf);
    }

    /**
     * Although it shares the consultItem name, this overload builds consultar_item_concluido,
     * because it delegates to the boolean consultItemWithPaymentCpf before adding item_tipo.
     */
    public static EventBuilder consultItem(Context context, int parkingId, boolean success, int actionId, String invoiceId, String paymentId, String couponId, String cpf) {
        return consultItemWithPaymentCpf(context, parkingId, success, invoiceId, paymentId, couponId, cpf)
                .setItemType(actionId);
    }

    /**
     * Base for the concluded consult events; sucesso and ticket are both set, and ticket is
     * skipped only when null.
     */
    public static EventBuilder consultItem(Context context, int parkingId, boolean success, String invoiceId) {
        return new EventBuilder(context, "consultar_item_concluido", parkingId)
                .setSuccess(success)
                .setTicket(invoiceId);
    }

    public static EventBuilder consultItemWithDetails(Context context, int parkingId, boolean success, String invoiceId, String message) {
        return consultItem(context, parkingId, success, invoiceId)
                .setMessage(message);
    }

    /**
     * Differs from the non-boolean overload of the same name by the sucesso key and the event name
     * consultar_item_concluido.
     */
    public static EventBuilder consultItemWithPaymentCpf(Context context, int parkingId, boolean success, String invoiceId, String paymentId, String couponId, String cpf) {
        return consultItem(context, parkingId, success, invoiceId)
                .setPromotionIdIfPresent(paymentId)
                .setCouponIdIfNotEmpty(couponId)
                .setPlateIfPresent(cpf);
    }

    /**
     * The argument order differs from consultItemWithPaymentCpf: message comes before cpf here.
     */
    public static EventBuilder consultItem(Context context, int parkingId, boolean success, String invoiceId, String paymentId, String couponId, String message, String cpf) {
        return consultItemWithPaymentCpf(context, parkingId, success, invoiceId, paymentId, couponId, cpf)
                .setMessage(message);
    }

    /**
     * Writes consultar_item_iniciado, and paymentId goes to promocao_id with no null check.
     */
    public static EventBuilder startPayment(Context context, int parkingId, int actionId, String paymentId, String invoiceId) {
        return new EventBuilder(context, "consultar_item_iniciado", parkingId)
                .setItemType(actionId)
                .setPromotionId(paymentId)
                .setTicketIfPresent(invoiceId);
    }

    /**
     * promotionId becomes promocao_id and paymentId becomes cupom_id, the reverse of what the
     * names suggest from other methods.
     */
    public static EventBuilder copyItem(Context context, int parkingId, int actionId, String invoiceId, String promotionId, String paymentId, String cpf) {
        return new EventBuilder(context, "copiar_item", parkingId)
                .setItemType(actionId)
                .setTicket(invoiceId)
                .setPromotionIdIfPresent(promotionId)
                .setCouponIdIfNotEmpty(paymentId)
                .setPlateIfPresent(cpf);
    }

    public static EventBuilder sendItem(Context context, int parkingId, int actionId, String promotionId, String invoiceId) {
        return new EventBuilder(context, "enviar_item", parkingId)
                .setItemType(actionId)
                .setPromotionId(promotionId)
                .setTicket(invoiceId);
    }

    public static EventBuilder scanItem(Context context, int parkingId, int actionId) {
        return new EventBuilder(context, "escanear_item", parkingId)
                .setItemType(actionId);
    }

    /**
     * option is stored under opcao as the localized yes or no text.
     */
    public static EventBuilder chooseAlertOption(Context context, int parkingId, int actionId, boolean option, String invoiceId, String promotionId, String paymentId, String cpf) {
        return new EventBuilder(context, "escolher_opcao_alerta", parkingId)
                .setItemType(actionId)
                .setOption(option)
                .setTicket(invoiceId)
                .setPromotionIdIfPresent(promotionId)
                .setCouponIdIfNotEmpty(paymentId)
                .setPlateIfPresent(cpf);
    }

    /**
     * paymentId is written to promocao_id without a null check, and invoiceId to ticket.
     */
    public static EventBuilder showTerms(Context context, int parkingId, String paymentId, String invoiceId) {
        return new EventBuilder(context, "exibir_termos", parkingId)
                .setPromotionId(paymentId)
                .setTicket(invoiceId);
    }

    /**
     * Base for every pagar_estacionamento_concluido variant below.
     */
    public static EventBuilder finish(Context context, int parkingId, boolean success, String invoiceId) {
        return new EventBuilder(context, "pagar_estacionamento_concluido", parkingId)
                .setSuccess(success)
                .setTicket(invoiceId);
    }

    public static EventBuilder finishWithMessage(Context context, int parkingId, boolean success, String invoiceId, String message) {
        return finish(context, parkingId, success, invoiceId)
                .setMessage(message);
    }

    /**
     * Here cpf is written as cupom_id and plate as placa, unlike most methods where cpf feeds
     * placa. Example: cpf "" and value 10 give no cupom_id and valor_minimo=10.
     */
    public static EventBuilder finishFullWithValue(Context context, int parkingId, boolean success, String invoiceId, String paymentId, String cpf, String plate, int value) {
        return finish(context, parkingId, success, invoiceId)
                .setPromotionIdIfPresent(paymentId)
                .setCouponIdIfNotEmpty(cpf)
                .setPlateIfPresent(plate)
                .setMinimumValueIfPositive(value);
    }

    /**
     * Delegates everything except message, which is added last with no null check.
     */
    public static EventBuilder finish(Context context, int parkingId, boolean success, String invoiceId, String paymentId, String cpf, String message, String plate, int value) {
        return finishFullWithValue(context, parkingId, success, invoiceId, paymentId, cpf, plate, value)
                .setMessage(message);
    }

    /**
     * Builds the same bundle as the three-argument start overload.
     */
    public static EventBuilder startWithTicket(Context context, int parkingId, String planId) {
        return new EventBuilder(context, "pagar_estacionamento_iniciado", parkingId)
                .setTicket(planId);
    }
}

/*
 * Collects a CPF and an e-mail before the parent ShopScreen continues a purchase. Confirming
 * checks the input locally, locks the confirm button and sends a SubmitDocumentPayload. The reply
 * is picked up later, on each tick, by polling ClientShopState.documentResult. On success the
 * screen returns to the parent and asks it to send the purchase; on failure it unlocks the button
 * and shows the returned message. Cancelling returns to the parent without sending anything.
 */
package dev.calnerix.ashop.client

import dev.calnerix.ashop.protocol.SubmitDocumentPayload

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437

class DocumentEntryScreen(private val parent: ShopScreen) : class_437(class_2561.method_43470("Cadastrar CPF")) {

    private lateinit var cpfField: class_342
    private lateinit var emailField: class_342
    private lateinit var confirmButton: class_4185
    /**
     * Null means no message is drawn. It is set by local validation or by a failed reply, and
     * cleared when a new submission goes out.
     */
    private var errorMessage: String? = null
    /**
     * Stays true from the moment a payload is sent until a reply is handled, so repeated clicks
     * cannot send twice.
     */
    private var submitting = false

    override fun method_25426() {
        val fieldWidth = 200
        val left = (field_22789 - fieldWidth) / 2
        // Relative to half of field_22790, the fields land at -34 and 0 and the buttons at +44.
        var y = field_22790 / 2 - 58

        y += 24
        cpfField = class_342(field_22793, left, y, fieldWidth, 20, class_2561.method_43470("CPF"))
        // Fourteen characters fit a CPF written with punctuation, such as 123.456.789-09 (11
        // digits, 2 dots and 1 dash).
        cpfField.method_1880(14)
        // The predicate admits only text made of digits, dots and dashes; an empty string also
        // passes.
        cpfField.method_1890 { text -> text.all { it.isDigit() || it == '.' || it == '-' } }
        method_37063(cpfField)

        y += 34
        emailField = class_342(field_22793, left, y, fieldWidth, 20, class_2561.method_43470("E-mail"))
        emailField.method_1880(64)
        method_37063(emailField)

        y += 44
        confirmButton = method_37063(
            class_4185.method_46430(class_2561.method_43470("Confirmar")) { onConfirm() }
                .method_46434(left, y, 96, 20)
                .method_46431(),
        )
        method_37063(
            class_4185.method_46430(class_2561.method_43470("Cancelar")) { method_25419() }
                .method_46434(left + 104, y, 96, 20)
                .method_46431(),
        )

        method_48265(cpfField)
    }

    override fun method_25393() {
        // Returns at once while no reply is pending. The result is reset to null so the same reply
        // is not handled again on a later tick.
        val result = ClientShopState.documentResult ?: return
        ClientShopState.documentResult = null
        val (success, message) = result
        if (success) {
            onSaved()
        } else {
            // A failed reply unlocks the form so the user can correct the input and confirm again.
            submitting = false
            confirmButton.field_22763 = true
            errorMessage = message
        }
    }

    private fun onConfirm() {
        if (submitting) return
        val cpf = cpfField.method_1882().trim()
        val email = emailField.method_1882().trim()
        // Punctuation is not counted, so both 12345678909 and 123.456.789-09 give 11 digits. The
        // e-mail is only checked for being non-empty. The trimmed text, punctuation included, is
        // what gets sent.
        val digits = cpf.count { it.isDigit() }
        if (digits != 11 || email.isEmpty()) {
            errorMessage = "Preencha o CPF (11 dígitos) e o e-mail."
            return
        }
        // If the payload cannot be sent, the click does nothing: no error appears and the form
        // stays editable.
        if (!ClientPlayNetworking.canSend(SubmitDocumentPayload.ID)) return
        submitting = true
        confirmButton.field_22763 = false
        errorMessage = null
        ClientPlayNetworking.send(SubmitDocumentPayload(cpf, email))
    }

    /**
     * Switches back to the parent first, then asks it to send the purchase.
     */
    private fun onSaved() {
        field_22787?.method_1507(parent)
        parent.sendPurchase()
    }

    override fun method_25419() {
        field_22787?.method_1507(parent)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        super.method_25394(context, mouseX, mouseY, delta)

        val centerX = field_22789 / 2
        // The title is drawn 36 pixels above the CPF field, each label 11 pixels above its field,
        // and the error 12 pixels above the buttons.
        context.method_27534(field_22793, TITLE, centerX, cpfField.method_46427() - 36, 0xFFFFFF)
        context.method_51433(field_22793, "CPF", cpfField.method_46426(), cpfField.method_46427() - 11, 0xA0A0A0, false)
        context.method_51433(field_22793, "E-mail", emailField.method_46426(), emailField.method_46427() - 11, 0xA0A0A0, false)

        errorMessage?.let {
            context.method_25300(field_22793, it, centerX, confirmButton.method_46427() - 12, 0xFF5555)
        }
    }

    private companion object {
        val TITLE: class_2561 = class_2561.method_43470("Cadastre seu CPF para continuar via Pix")
    }
}

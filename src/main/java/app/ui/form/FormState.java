/*
 * Base state for forms, holding one optional alert that the fragment shows and clears. MessageForm
 * is that alert: a message, a type that picks the dialog's title and buttons, and a callback run
 * when the dialog closes. States and alerts are serializable so the fragment can put them in its
 * saved bundle. clone is the shallow Object copy, so a clone shares the same alert instance.
 */
package app.ui.form;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class FormState implements Cloneable, Serializable {

    /**
     * Null means no alert is pending; clearAlert sets it back to null.
     */
    public MessageForm alert;

    public MessageForm getAlert() {
        return this.alert;
    }

    public void setAlert(MessageForm alert) {
        this.alert = alert;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static final class MessageForm implements Serializable {
        public final String msg;
        public final Function0<Unit> onCloseAlert;
        public final MessageType type;

        public MessageForm(String msg, MessageType type, Function0<Unit> onCloseAlert) {
            this.msg = msg;
            this.type = type;
            this.onCloseAlert = onCloseAlert;
        }

        public final String getMsg() {
            return this.msg;
        }

        public final MessageType getType() {
            return this.type;
        }

        /**
         * The type decides the dialog title, whether the message is logged (ERROR only) and
         * whether cancelling runs the close action (ERROR only).
         */
        public enum MessageType {
            ERROR, WARNING, INFO
        }

        /**
         * Two alerts are equal when message, type and callback each match, with null equal to
         * null; the callback is compared with its own equals.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {

                if (other instanceof MessageForm) {
                    MessageForm other2 = (MessageForm) other;
                    if (java.util.Objects.equals(this.msg, other2.msg) &&
                            java.util.Objects.equals(this.type, other2.type) &&
                            java.util.Objects.equals(this.onCloseAlert, other2.onCloseAlert)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String str = this.msg;
            // The fields combine as (msg * 31 + type) * 31 + callback, with 0 for a null field;
            // for example, all three null gives 0.
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            MessageType messageType = this.type;
            int hashCode2 = (hashCode + (messageType != null ? messageType.hashCode() : 0)) * 31;
            Function0<Unit> closeAction = this.onCloseAlert;
            return hashCode2 + (closeAction != null ? closeAction.hashCode() : 0);
        }

        /**
         * The text lists all three fields, including the callback's own toString.
         */
        public String toString() {
            StringBuilder builder =
                    new StringBuilder("MessageForm(msg=");
            builder.append(this.msg);
            builder.append(", type=");
            builder.append(this.type);
            builder.append(", onCloseAlert=");
            builder.append(this.onCloseAlert);
            builder.append(")");
            return builder.toString();
        }
    }
}

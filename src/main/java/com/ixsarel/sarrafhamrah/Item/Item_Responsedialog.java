/*
 * Carries dialog settings from a reply: the message, the labels of the positive and negative
 * buttons, a URL for the positive button, an image, a status code and two flags. Response.response
 * holds one of these, and the constructor copies each argument into its field.
 */
package com.ixsarel.sarrafhamrah.Item;

public class Item_Responsedialog {

    public String message;
    public boolean showDialog;
    public String positiveBtn;
    public String positiveBtnUrl;
    public String negativeBtn;
    public boolean canDismiss;
    public String dialogImage;
    public int status;

    public Item_Responsedialog(
            String message,
            boolean showDialog,
            String positiveBtn,
            String positiveBtnUrl,
            String negativeBtn,
            boolean canDismiss,
            String dialogImage,
            int status
    ) {
        this.message = message;
        this.showDialog = showDialog;
        this.positiveBtn = positiveBtn;
        this.positiveBtnUrl = positiveBtnUrl;
        this.negativeBtn = negativeBtn;
        this.canDismiss = canDismiss;
        this.dialogImage = dialogImage;
        this.status = status;
    }
}

/*
 * Adds nothing to CancelPaymentListener; it only hands the home activity up to that parent.
 */
package com.bralalor.kiplingkorea.activity;

class CardCancelListener extends CancelPaymentListener {
    CardCancelListener(HomeActivity homeActivity) {
        super(homeActivity);
    }
}

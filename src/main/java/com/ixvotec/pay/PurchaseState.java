/*
 * Order state: FromInt maps 1 to Purchased, 2 to Pending, and any other value to Unspecified.
 */
package com.ixvotec.pay;

public enum PurchaseState {

    Unspecified,
    Purchased,
    Pending;

    public static PurchaseState FromInt(int iVal) {

        switch(iVal) {

            case 1:
                return Purchased;

            case 2:
                return Pending;
        }

        return Unspecified;
    }
}

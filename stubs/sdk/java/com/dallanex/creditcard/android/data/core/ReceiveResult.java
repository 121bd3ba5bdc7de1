// Stand-in for the Dallanex credit-card pay SDK's base of its reply holders (InitializeReceive extends it); it has
// no members that the project uses.
package com.dallanex.creditcard.android.data.core;

public class ReceiveResult {
}

// Stand-in for the QQ SDK's UiError: a failed QQ request. The stand-in's sign-in does not fail, so none is made.
package com.tencent.tauth;

public class UiError {
}

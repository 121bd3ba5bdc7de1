package com.tortavan.app.vo;

import java.io.Serializable;

/**
 * Superclass of the value objects; they travel in Intents and Bundles, so it is Serializable.
 */
public class BaseVO implements Serializable {
}

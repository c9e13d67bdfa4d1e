/*
 * Declares an empty final class with no members, so it holds no state or behavior.
 */
package com.image.finder.utils;

public final class BillingHelper$$ExternalSyntheticBackport0 {
}

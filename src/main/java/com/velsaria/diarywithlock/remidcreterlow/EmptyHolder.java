/*
 * Package-private class with no fields, methods or constructors declared.
 */
package com.velsaria.diarywithlock.remidcreterlow;

final class EmptyHolder {
}

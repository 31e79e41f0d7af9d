/*
 * Empty abstract base with no members; it cannot be instantiated directly.
 */
package com.solberix.certification_core.base;

public abstract class BaseService {
}

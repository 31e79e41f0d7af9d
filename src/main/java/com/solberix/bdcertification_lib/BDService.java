/*
 * Subclasses BaseService for this module without adding or overriding anything.
 */
package com.solberix.bdcertification_lib;

import com.solberix.certification_core.base.BaseService;

public class BDService extends BaseService {
}

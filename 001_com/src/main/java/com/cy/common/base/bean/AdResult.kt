/*
 * AdCachePool returns the chosen ads, with NoFill as error only when there are none.
 */
package com.cy.common.base.bean

import com.cy.common.base.constant.Error

class AdResult<T>(val result: List<T>?, val error: Error?)

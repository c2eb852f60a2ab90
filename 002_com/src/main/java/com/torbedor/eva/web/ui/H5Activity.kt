package com.torbedor.eva.web.ui

import com.torbedor.eva.web.ui.base.BaseWebDialogActivity

/**
 * The H5 screen: the page from the intent's url (posted with postData when given), its title
 * and header, cookies and the page bridge, as the H5 dialog screen loads them.
 */
open class H5Activity : BaseWebDialogActivity()

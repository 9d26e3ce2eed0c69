// CommonUtils under its "core" package name: the one object (see app.common.base.base.util).
package app.common.base.core.util

typealias CommonUtils = app.common.base.base.util.CommonUtils

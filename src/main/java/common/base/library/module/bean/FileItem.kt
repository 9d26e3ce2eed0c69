// FileItem under its "module" package name: the one class (see app.common.base.base.model).
package common.base.library.module.bean

/**
 * An alias makes no new type, so both names take the same objects.
 */
typealias FileItem = app.common.base.base.model.FileItem

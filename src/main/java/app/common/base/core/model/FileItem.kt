// FileItem under its "core" package name: the one class (see app.common.base.base.model).
package app.common.base.core.model

typealias FileItem = app.common.base.base.model.FileItem

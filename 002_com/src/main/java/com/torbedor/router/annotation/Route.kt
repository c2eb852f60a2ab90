package com.torbedor.router.annotation

/** The path a provider or page answers at; a module's router mapping registers it. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Route(val path: String)

/** The module a @Route class belongs to; its mapping is TorbedorRouterMapping_<name>. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Module(val value: String)

/** On the Application: the modules whose mappings the router loads at init. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Modules(vararg val value: String)

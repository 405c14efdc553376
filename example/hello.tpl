Hello $name(capitalize)$!
$for languages having kind = "compiled"$$_index$. $name$$unless _last$,$end$
$end$$if version > "1"$Version $version$ is out.$else$Not released yet.$end$
